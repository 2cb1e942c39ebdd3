package android.net;

import java.net.DatagramSocket;
import java.net.Socket;

public class TrafficStats {
    /**
     * Tags are per thread and start at -1, which marks no tag.
     */
    private static final ThreadLocal<Integer> tag = ThreadLocal.withInitial(() -> -1);

    public static void setThreadStatsTag(int tag) {
        // TODO: how tags are used?
        TrafficStats.tag.set(tag);
    }

    /**
     * Returns the previous tag so a caller can restore it. For example, old =
     * getAndSetThreadStatsTag(5), then setThreadStatsTag(old).
     */
    public static int getAndSetThreadStatsTag(int tag) {
        // TODO: how tags are used?
        int old = TrafficStats.tag.get();
        TrafficStats.tag.set(tag);
        return old;
    }

    public static int getThreadStatsTag() {
        // TODO: how tags are used?
        return TrafficStats.tag.get();
    }

    /**
     * Resets to the same -1 used as the initial value.
     */
    public static void clearThreadStatsTag() {
        // TODO: how tags are used?
        tag.set(-1);
    }

    public static void tagSocket(Socket socket) {
        // TODO: how tags are used?
    }

    public static void untagSocket(Socket socket) {
        // TODO: how tags are used?
    }

    public static void tagDatagramSocket(DatagramSocket socket) {
        // TODO: how tags are used?
    }

    public static void untagDatagramSocket(DatagramSocket socket) {
        // TODO: how tags are used?
    }

    public static void incrementOperationCount(int operationCount) {
        // TODO: how tags are used?
    }

    public static void incrementOperationCount(int tag, int operationCount) {
        // TODO: how tags are used?
    }

    /**
     * Every byte counter below returns this -1 value, so callers must check for it before doing
     * arithmetic.
     */
    public static final long UNSUPPORTED = -1;

    public static long getMobileRxBytes() {
        // TODO: get accurate information
        return UNSUPPORTED;
    }

    public static long getMobileTxBytes() {
        // TODO: get accurate information
        return UNSUPPORTED;
    }

    public static long getTotalRxBytes() {
        // TODO: get accurate information
        return UNSUPPORTED;
    }

    public static long getTotalTxBytes() {
        // TODO: get accurate information
        return UNSUPPORTED;
    }

    public static long getUidRxBytes(int uid) {
        // TODO: get accurate information
        return UNSUPPORTED;
    }

    public static long getUidTxBytes(int uid) {
        // TODO: get accurate information
        return UNSUPPORTED;
    }
}
