package android.view;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs frame callbacks on its looper at the next 16 ms frame boundary of the uptime clock, all
 * callbacks posted for one frame together with that frame's time.
 */
public final class Choreographer {
    private static final long FRAME_MS = 16;

    private static final ThreadLocal<Choreographer> instances =
            ThreadLocal.withInitial(() -> new Choreographer(Looper.myLooper()));

    public interface FrameCallback {
        void doFrame(long frameTimeNanos);
    }

    private final Handler handler;
    private java.util.ArrayList<FrameCallback> pending = new java.util.ArrayList<>();

    private Choreographer(Looper looper) {
        if (looper == null) {
            throw new IllegalStateException("snx: the current thread must have a looper!");
        }
        handler = new Handler(looper);
    }

    public static Choreographer getInstance() {
        return instances.get();
    }

    public void postFrameCallback(FrameCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("snx: callback must not be null");
        }
        if (pending.isEmpty()) {
            handler.postDelayed(this::frame, untilNextFrame());
        }
        pending.add(callback);
    }

    /** A callback already taken by a running frame is not affected. */
    public void removeFrameCallback(FrameCallback callback) {
        pending.remove(callback);
    }

    /** Views and window traversals keep the same frame boundaries as the callbacks. */
    static long untilNextFrame() {
        return FRAME_MS - SystemClock.uptimeMillis() % FRAME_MS;
    }

    private void frame() {
        // Callbacks posted while this frame runs wait for the next one.
        var callbacks = pending;
        pending = new java.util.ArrayList<>();
        long time = SystemClock.uptimeMillis() * 1_000_000L;
        for (FrameCallback callback : callbacks) {
            callback.doFrame(time);
        }
    }
}
