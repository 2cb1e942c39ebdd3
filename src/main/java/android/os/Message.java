package android.os;

/**
 * One entry of a MessageQueue: a Runnable posted to its target Handler, due at an uptime.
 */
public final class Message {
    public int what;
    public int arg1;
    public int arg2;
    public Object obj;
    Handler target;
    Runnable callback;
    long when;
    Message next;

    public Message() {
    }

    public static Message obtain() {
        return new Message();
    }

    public void sendToTarget() {
        target.sendMessage(this);
    }
}
