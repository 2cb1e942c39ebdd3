package android.os;

/**
 * Posts Runnables to a Looper's queue; safe to call from any thread.
 */
public class Handler {
    private final Looper looper;

    /** The calling thread's looper, which must exist. */
    public Handler() {
        this(mine());
    }

    public Handler(Looper looper) {
        if (looper == null) throw new NullPointerException("snx: a Handler needs a Looper");
        this.looper = looper;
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
}
