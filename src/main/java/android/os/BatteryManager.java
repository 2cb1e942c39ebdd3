package android.os;

/**
 * The battery of a mains-powered desktop: full and on AC, as the sticky ACTION_BATTERY_CHANGED
 * broadcast reports it.
 */
public class BatteryManager {
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_HEALTH = "health";
    public static final String EXTRA_PRESENT = "present";
    public static final String EXTRA_LEVEL = "level";
    public static final String EXTRA_SCALE = "scale";
    public static final String EXTRA_PLUGGED = "plugged";
    public static final int BATTERY_STATUS_CHARGING = 2;
    public static final int BATTERY_STATUS_FULL = 5;
    public static final int BATTERY_HEALTH_GOOD = 2;
    public static final int BATTERY_PLUGGED_AC = 1;
    public static final int BATTERY_PROPERTY_CAPACITY = 4;
    public static final int BATTERY_PROPERTY_STATUS = 6;

    public BatteryManager() {
    }

    public boolean isCharging() {
        return true;
    }

    public int getIntProperty(int id) {
        return switch (id) {
            case BATTERY_PROPERTY_CAPACITY -> 100;
            case BATTERY_PROPERTY_STATUS -> BATTERY_STATUS_FULL;
            default -> Integer.MIN_VALUE;
        };
    }
}
