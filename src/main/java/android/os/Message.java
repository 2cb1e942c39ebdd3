package android.os;

/**
 * One entry of a MessageQueue: a posted Runnable or a what/arg message for its target Handler.
 */
public final class Message {
    public int what;
    public int arg1;
    public int arg2;
    public Object obj;

    Handler target;
    Runnable callback;
    /** Uptime at which the message is due. */
    long when;
    Message next;

    public Message() {
    }

    public static Message obtain() {
        return new Message();
    }

    public static Message obtain(Handler h, int what) {
        var m = new Message();
        m.target = h;
        m.what = what;
        return m;
    }

    public Handler getTarget() {
        return target;
    }

    public Runnable getCallback() {
        return callback;
    }

    public long getWhen() {
        return when;
    }

    public void sendToTarget() {
        target.sendMessage(this);
    }

    public void recycle() {
    }
}
