package android.os;

/**
 * One entry of a MessageQueue: a Runnable posted to its target Handler, due at an uptime.
 */
public final class Message {
    Handler target;
    Runnable callback;
    long when;
    Message next;

    public Message() {
    }
}
