package android.os;

/**
 * Runs a thread's MessageQueue. The main looper is prepared by Main before anything binds a
 * Handler to it.
 */
public final class Looper {
    private static final ThreadLocal<Looper> current = new ThreadLocal<>();
    private static volatile Looper main;

    final MessageQueue queue = new MessageQueue();

    private Looper() {
    }

    public static void prepare() {
        if (current.get() != null) throw new RuntimeException("snx: only one Looper may be created per thread");
        current.set(new Looper());
    }

    public static void prepareMainLooper() {
        prepare();
        synchronized (Looper.class) {
            if (main != null) throw new IllegalStateException("snx: the main Looper has already been prepared");
            main = current.get();
        }
    }

    public static Looper getMainLooper() {
        return main;
    }

    /** Null on a thread that has no looper. */
    public static Looper myLooper() {
        return current.get();
    }

    /** Runs this thread's looper until it quits. */
    public static void loop() {
        var looper = current.get();
        if (looper == null) throw new RuntimeException("snx: no Looper; Looper.prepare() wasn't called on this thread");
        while (loopOnce(looper)) {
        }
    }

    /**
     * Waits for the next due message and dispatches it. False once the looper quit, when nothing
     * more can ever run.
     */
    public static boolean loopOnce(Looper looper) {
        var m = looper.queue.next();
        if (m == null) return false;
        m.target.dispatchMessage(m);
        return true;
    }

    public MessageQueue getQueue() {
        return queue;
    }

    /** Drops what is pending; loopOnce answers false from then on. */
    public void quit() {
        queue.quit();
    }
}
