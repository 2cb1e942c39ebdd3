/*
 * Keeps platform settings in three process-wide in-memory tables, seeded with default text values
 * when the class loads. Global, Secure and System each forward to one table. Writes go straight
 * into that table's map and report true. Reads go through shared helpers that parse the stored
 * text into numbers. The ContentResolver arguments are never used. Because the tables are static,
 * a value written by one caller is seen by every later read in the same process, and nothing
 * outlives the process.
 */
package android.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.AndroidException;

import java.util.HashMap;

public final class Settings {
    public static final String ACTION_SETTINGS = "android.settings.SETTINGS";
    public static final String ACTION_APPLICATION_DETAILS_SETTINGS =
            "android.settings.APPLICATION_DETAILS_SETTINGS";
    public static final String ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION =
            "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION";

    public static boolean canDrawOverlays(Context context) {
        return false;
    }

    /**
     * One namespace of settings: a name-to-text map plus the authority segment used to build its
     * Uris. get and put lock on the table itself, so each namespace serializes its own access
     * without blocking the others. uri needs no lock because it reads only the final authority
     * field.
     */
    static class Table {
        final String authority;
        /**
         * Holds values as text and accepts null. A setting written as null therefore reads back
         * exactly like one that was never written: defaulted getters return their default and need
         * throws.
         */
        final HashMap<String, String> values = new HashMap<>();

        Table(String authority) {
            this.authority = authority;
        }

        synchronized String get(String name) {
            return values.get(name);
        }

        synchronized void put(String name, String value) {
            values.put(name, value);
        }

        Uri uri(String name) {
            return Uri.parse("content://settings/" + authority + "/" + name);
        }
    }

    /**
     * These must be declared above the static block: static initializers run in textual order, and
     * the block writes into these tables.
     */
    static final Table GLOBAL = new Table("global");
    static final Table SECURE = new Table("secure");
    static final Table SYSTEM = new Table("system");

    static {
        // Scales are seeded as 1.0, so getFloat reads them directly, and getInt reads them as 1
        // through the Double parse in integer.
        GLOBAL.put(Global.ANIMATOR_DURATION_SCALE, "1.0");
        GLOBAL.put(Global.TRANSITION_ANIMATION_SCALE, "1.0");
        GLOBAL.put(Global.WINDOW_ANIMATION_SCALE, "1.0");
        GLOBAL.put(Global.AUTO_TIME, "1");
        GLOBAL.put(Global.AIRPLANE_MODE_ON, "0");
        GLOBAL.put(Global.DEVELOPMENT_SETTINGS_ENABLED, "0");
        GLOBAL.put(Global.ADB_ENABLED, "0");
        GLOBAL.put(Global.DEVICE_PROVISIONED, "1");

        SECURE.put(Secure.ANDROID_ID, "5ca71e7a5ca71e7a");
        SECURE.put(Secure.ACCESSIBILITY_ENABLED, "0");
        // Empty strings count as present. getString returns the empty text and need does not
        // throw, but getInt with a default falls back to that default because the empty string
        // does not parse as a number.
        SECURE.put(Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        SECURE.put(Secure.DEFAULT_INPUT_METHOD, "");

        // Inside Settings the simple name System resolves to the nested Settings.System class, not
        // java.lang.System, so these are its key constants.
        SYSTEM.put(System.FONT_SCALE, "1.0");
        SYSTEM.put(System.HAPTIC_FEEDBACK_ENABLED, "1");
        SYSTEM.put(System.TIME_12_24, "24");
        SYSTEM.put(System.SCREEN_BRIGHTNESS, "128");
    }

    static String string(Table table, String name) {
        return table.get(name);
    }

    /**
     * Parses through Double so decimal text still yields an int: 1.0 gives 1, 2.7 truncates to 2,
     * -2.7 to -2, and 1e10 clamps to Integer.MAX_VALUE under Java's narrowing rules. Missing, null
     * or non-numeric values, including the empty string, return defaultValue. The text NaN parses
     * and casts to 0.
     */
    static int integer(Table table, String name, int defaultValue) {
        try {
            String value = table.get(name);
            return value != null ? (int) Double.parseDouble(value) : defaultValue;
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }

    /**
     * Takes the same route as integer but ends in a long. Since the value passes through a double,
     * whole values beyond 2^53 can round, e.g. 9007199254740993 reads back as 9007199254740992.
     */
    static long longValue(Table table, String name, long defaultValue) {
        try {
            String value = table.get(name);
            return value != null ? (long) Double.parseDouble(value) : defaultValue;
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }

    /**
     * Parses the text straight as a float, so 1.0 and 128 both work. Non-numeric or missing text
     * falls back to defaultValue.
     */
    static float floatValue(Table table, String name, float defaultValue) {
        try {
            String value = table.get(name);
            return value != null ? Float.parseFloat(value) : defaultValue;
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }

    /**
     * Backs the getters that take no default. A missing or null value throws
     * SettingNotFoundException with the setting's name as its message. Text that is present is
     * returned unparsed for the caller to convert.
     */
    static String need(Table table, String name) throws SettingNotFoundException {
        String value = table.get(name);
        if (value == null) {
            throw new SettingNotFoundException(name);
        }
        return value;
    }

    /**
     * Checked, through AndroidException, so callers of the no-default getters must catch or
     * declare it.
     */
    public static class SettingNotFoundException extends AndroidException {
        public SettingNotFoundException(String msg) {
            super(msg);
        }
    }

    public static final class Global {
        public static final String ANIMATOR_DURATION_SCALE = "animator_duration_scale";
        public static final String TRANSITION_ANIMATION_SCALE = "transition_animation_scale";
        public static final String WINDOW_ANIMATION_SCALE = "window_animation_scale";
        public static final String AUTO_TIME = "auto_time";
        public static final String AIRPLANE_MODE_ON = "airplane_mode_on";
        public static final String DEVELOPMENT_SETTINGS_ENABLED = "development_settings_enabled";
        public static final String ADB_ENABLED = "adb_enabled";
        public static final String DEVICE_PROVISIONED = "device_provisioned";
        public static final String DEVICE_NAME = "device_name";

        public static final Uri CONTENT_URI = Uri.parse("content://settings/global");

        public static Uri getUriFor(String name) {
            return Settings.GLOBAL.uri(name);
        }

        public static String getString(ContentResolver resolver, String name) {
            return Settings.string(Settings.GLOBAL, name);
        }

        /**
         * Stores the text as given and always reports success. The change is visible to every
         * later read in the process.
         */
        public static boolean putString(ContentResolver resolver, String name, String value) {
            Settings.GLOBAL.put(name, value);
            return true;
        }

        public static int getInt(ContentResolver resolver, String name, int defaultValue) {
            return Settings.integer(Settings.GLOBAL, name, defaultValue);
        }

        /**
         * Unseeded names such as DEVICE_NAME throw SettingNotFoundException. A value that is
         * present but not numeric is not caught here: Double.parseDouble throws an unchecked
         * NumberFormatException instead.
         */
        public static int getInt(ContentResolver resolver, String name) throws SettingNotFoundException {
            return (int) Double.parseDouble(Settings.need(Settings.GLOBAL, name));
        }

        public static long getLong(ContentResolver resolver, String name, long defaultValue) {
            return Settings.longValue(Settings.GLOBAL, name, defaultValue);
        }

        public static float getFloat(ContentResolver resolver, String name, float defaultValue) {
            return Settings.floatValue(Settings.GLOBAL, name, defaultValue);
        }

        /**
         * As with getInt above, non-numeric text escapes as NumberFormatException from parseFloat
         * rather than SettingNotFoundException.
         */
        public static float getFloat(ContentResolver resolver, String name) throws SettingNotFoundException {
            return Float.parseFloat(Settings.need(Settings.GLOBAL, name));
        }

        /**
         * Writes the decimal text of value, so putInt(name, 5) later reads as 5 through getInt and
         * as 5.0 through getFloat.
         */
        public static boolean putInt(ContentResolver resolver, String name, int value) {
            Settings.GLOBAL.put(name, Integer.toString(value));
            return true;
        }
    }

    public static final class Secure {
        public static final String ANDROID_ID = "android_id";
        public static final String ACCESSIBILITY_ENABLED = "accessibility_enabled";
        public static final String ENABLED_ACCESSIBILITY_SERVICES =
                "enabled_accessibility_services";
        public static final String DEFAULT_INPUT_METHOD = "default_input_method";
        /**
         * LOCATION_MODE has no seeded value, so getInt with a default returns that default until
         * something writes the setting.
         */
        public static final String LOCATION_MODE = "location_mode";

        public static final Uri CONTENT_URI = Uri.parse("content://settings/secure");

        public static Uri getUriFor(String name) {
            return Settings.SECURE.uri(name);
        }

        public static String getString(ContentResolver resolver, String name) {
            return Settings.string(Settings.SECURE, name);
        }

        public static boolean putString(ContentResolver resolver, String name, String value) {
            Settings.SECURE.put(name, value);
            return true;
        }

        public static int getInt(ContentResolver resolver, String name, int defaultValue) {
            return Settings.integer(Settings.SECURE, name, defaultValue);
        }

        /**
         * Same rules as Global.getInt: an absent or null value throws SettingNotFoundException,
         * and non-numeric text throws NumberFormatException.
         */
        public static int getInt(ContentResolver resolver, String name) throws SettingNotFoundException {
            return (int) Double.parseDouble(Settings.need(Settings.SECURE, name));
        }

        public static long getLong(ContentResolver resolver, String name, long defaultValue) {
            return Settings.longValue(Settings.SECURE, name, defaultValue);
        }

        public static float getFloat(ContentResolver resolver, String name, float defaultValue) {
            return Settings.floatValue(Settings.SECURE, name, defaultValue);
        }
    }

    public static final class System {
        public static final String FONT_SCALE = "font_scale";
        public static final String HAPTIC_FEEDBACK_ENABLED = "haptic_feedback_enabled";
        public static final String TIME_12_24 = "time_12_24";
        public static final String SCREEN_BRIGHTNESS = "screen_brightness";
        public static final String ACCELEROMETER_ROTATION = "accelerometer_rotation";

        public static final Uri CONTENT_URI = Uri.parse("content://settings/system");
        public static final String RINGTONE = "ringtone";
        public static final String NOTIFICATION_SOUND = "notification_sound";
        public static final String ALARM_ALERT = "alarm_alert";
        /**
         * These literals match getUriFor(RINGTONE), getUriFor(NOTIFICATION_SOUND) and
         * getUriFor(ALARM_ALERT) as text, though none of those names has a seeded value in SYSTEM.
         */
        public static final Uri DEFAULT_RINGTONE_URI =
                Uri.parse("content://settings/system/ringtone");
        public static final Uri DEFAULT_NOTIFICATION_URI =
                Uri.parse("content://settings/system/notification_sound");
        public static final Uri DEFAULT_ALARM_ALERT_URI =
                Uri.parse("content://settings/system/alarm_alert");

        public static Uri getUriFor(String name) {
            return Settings.SYSTEM.uri(name);
        }

        public static String getString(ContentResolver resolver, String name) {
            return Settings.string(Settings.SYSTEM, name);
        }

        public static boolean putString(ContentResolver resolver, String name, String value) {
            Settings.SYSTEM.put(name, value);
            return true;
        }

        public static int getInt(ContentResolver resolver, String name, int defaultValue) {
            return Settings.integer(Settings.SYSTEM, name, defaultValue);
        }

        public static int getInt(ContentResolver resolver, String name) throws SettingNotFoundException {
            return (int) Double.parseDouble(Settings.need(Settings.SYSTEM, name));
        }

        public static long getLong(ContentResolver resolver, String name, long defaultValue) {
            return Settings.longValue(Settings.SYSTEM, name, defaultValue);
        }

        public static float getFloat(ContentResolver resolver, String name, float defaultValue) {
            return Settings.floatValue(Settings.SYSTEM, name, defaultValue);
        }

        /**
         * Works like Global.putInt. Secure has no putInt, so integer secure settings are written
         * with putString.
         */
        public static boolean putInt(ContentResolver resolver, String name, int value) {
            Settings.SYSTEM.put(name, Integer.toString(value));
            return true;
        }

        public static boolean canWrite(Context context) {
            return false;
        }
    }
}
