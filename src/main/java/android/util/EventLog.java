package android.util;

/**
 * Stub of Android's EventLog. Off-device there is no event-log sink, so the
 * write methods do nothing and return 0, and the lookup methods find nothing.
 */
public class EventLog {

    private EventLog() {} // non-instantiatable

    /**
     * Every write method returns 0 and records nothing.
     */
    public static int writeEvent(int tag, int value) {
        return 0;
    }

    public static int writeEvent(int tag, long value) {
        return 0;
    }

    public static int writeEvent(int tag, float value) {
        return 0;
    }

    public static int writeEvent(int tag, String value) {
        return 0;
    }

    public static int writeEvent(int tag, Object... values) {
        return 0;
    }

    /**
     * No tag is known here: names come back null and codes come back -1, so callers must handle
     * the not-found case.
     */
    public static String getTagName(int tag) {
        return null;
    }

    public static int getTagCode(String name) {
        return -1;
    }

}
