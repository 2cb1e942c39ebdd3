package android.os;

/**
 * One monotonic clock for uptime and elapsed time, so Handler delays and elapsedRealtime agree.
 */
public final class SystemClock {
    private static final long start = System.nanoTime();

    private SystemClock() {
    }

    public static long uptimeMillis() {
        return (System.nanoTime() - start) / 1_000_000L;
    }

    public static long elapsedRealtime() {
        return uptimeMillis();
    }

    public static long elapsedRealtimeNanos() {
        return System.nanoTime() - start;
    }
}
