package android.os;

/**
 * Posts Runnables to a Looper's queue; safe to call from any thread.
 */
public class Handler {
    private final Looper looper;
    private final Callback callback;

    public interface Callback {
        /** True when the message needs no further handling. */
        boolean handleMessage(Message msg);
    }

    /** The calling thread's looper, which must exist. */
    public Handler() {
        this(mine());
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

    private boolean enqueue(Runnable r, long when) {
        var m = new Message();
        m.target = this;
        m.callback = r;
        return looper.queue.enqueue(m, when);
    }

    public final boolean post(Runnable r) {
        return enqueue(r, SystemClock.uptimeMillis());
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return enqueue(r, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    /** Every pending and delayed post of that same Runnable instance. */
    public final void removeCallbacks(Runnable r) {
        looper.queue.remove(this, r);
    }

    /** Posted Runnables run themselves; other messages go to the Callback, then handleMessage. */
    public void dispatchMessage(Message msg) {
        if (msg.callback != null) msg.callback.run();
        else if (callback == null || !callback.handleMessage(msg)) handleMessage(msg);
    }

    public void handleMessage(Message msg) {
    }

    public final Message obtainMessage(int what) {
        return obtainMessage(what, null);
    }

    public final Message obtainMessage(int what, Object obj) {
        var m = Message.obtain();
        m.target = this;
        m.what = what;
        m.obj = obj;
        return m;
    }

    public final boolean sendMessage(Message msg) {
        return sendMessageDelayed(msg, 0);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        msg.target = this;
        return looper.queue.enqueue(msg, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    public final boolean sendEmptyMessage(int what) {
        return sendMessage(obtainMessage(what));
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return sendMessageDelayed(obtainMessage(what), delayMillis);
    }

    public final void removeMessages(int what) {
        looper.queue.removeMessages(this, what);
    }

    public final boolean hasMessages(int what) {
        return looper.queue.hasMessages(this, what);
    }
}
