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
    long when;
    Message next;

    public Message() {
    }

    /** A new message each time: there is no pool to recycle into. */
    public static Message obtain() {
        return new Message();
    }

    public static Message obtain(Handler h, int what) {
        var m = new Message();
        m.target = h;
        m.what = what;
        return m;
    }

    public void sendToTarget() {
        target.sendMessage(this);
    }
}
