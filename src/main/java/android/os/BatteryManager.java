/*
 * Holds only constants: intent extra names for battery status and a few status, health and plugged
 * codes. An instance carries no state.
 */
package android.os;

public class BatteryManager {
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_HEALTH = "health";
    public static final String EXTRA_PRESENT = "present";
    public static final String EXTRA_LEVEL = "level";
    public static final String EXTRA_SCALE = "scale";
    public static final String EXTRA_PLUGGED = "plugged";
    public static final int BATTERY_STATUS_FULL = 5;
    public static final int BATTERY_HEALTH_GOOD = 2;
    public static final int BATTERY_PLUGGED_AC = 1;

    public BatteryManager() {
    }
}
