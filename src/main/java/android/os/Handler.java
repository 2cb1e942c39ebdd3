package android.os;

/**
 * Posts Runnables and messages to a Looper's queue; safe to call from any thread.
 */
public class Handler {
    public interface Callback {
        /** True when the message was handled, so handleMessage is not called. */
        boolean handleMessage(Message msg);
    }

    private final Looper looper;
    private final Callback callback;

    /** The calling thread's looper, which must exist. */
    public Handler() {
        this(mine(), null);
    }

    public Handler(Callback callback) {
        this(mine(), callback);
    }

    public Handler(Looper looper) {
        this(looper, null);
    }

    public Handler(Looper looper, Callback callback) {
        if (looper == null) throw new NullPointerException("snx: a Handler needs a Looper");
        this.looper = looper;
        this.callback = callback;
    }

    private static Looper mine() {
        var looper = Looper.myLooper();
        if (looper == null) throw new RuntimeException("snx: can't create handler inside thread " + Thread.currentThread() + " that has not called Looper.prepare()");
        return looper;
    }

    public final Looper getLooper() {
        return looper;
    }

    /** Subclasses override this to receive messages. */
    public void handleMessage(Message msg) {
    }

    /** A posted Runnable runs; a message goes to the Callback first, then to handleMessage. */
    public void dispatchMessage(Message msg) {
        if (msg.callback != null) msg.callback.run();
        else if (callback == null || !callback.handleMessage(msg)) handleMessage(msg);
    }

    private static Message wrap(Runnable r) {
        var m = new Message();
        m.callback = r;
        return m;
    }

    public final boolean post(Runnable r) {
        return sendMessageAtTime(wrap(r), SystemClock.uptimeMillis());
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return sendMessageDelayed(wrap(r), delayMillis);
    }

    public final boolean postAtTime(Runnable r, long uptimeMillis) {
        return sendMessageAtTime(wrap(r), uptimeMillis);
    }

    public final Message obtainMessage() {
        return Message.obtain(this, 0);
    }

    public final Message obtainMessage(int what) {
        return Message.obtain(this, what);
    }

    public final Message obtainMessage(int what, Object obj) {
        var m = Message.obtain(this, what);
        m.obj = obj;
        return m;
    }

    public final Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        var m = obtainMessage(what, obj);
        m.arg1 = arg1;
        m.arg2 = arg2;
        return m;
    }

    public final boolean sendMessage(Message msg) {
        return sendMessageAtTime(msg, SystemClock.uptimeMillis());
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return sendMessageAtTime(msg, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    /** False when the looper has quit and the message is dropped. */
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        msg.target = this;
        return looper.queue.enqueue(msg, uptimeMillis);
    }

    public final boolean sendEmptyMessage(int what) {
        return sendMessage(Message.obtain(this, what));
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return sendMessageDelayed(Message.obtain(this, what), delayMillis);
    }

    /** Every pending and delayed post of that same Runnable instance. */
    public final void removeCallbacks(Runnable r) {
        looper.queue.remove(this, r, 0, false);
    }

    public final boolean hasMessages(int what) {
        return looper.queue.has(this, what);
    }

    /** Every pending and delayed message of that what; posted Runnables stay. */
    public final void removeMessages(int what) {
        looper.queue.remove(this, null, what, true);
    }
}
