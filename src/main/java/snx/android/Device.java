/*
 * Keeps one shared set of screen metrics and configuration, filled from system properties when the
 * class loads and rebuilt by `set` from a pixel size, dpi and night flag. `resize` rebuilds them
 * under the class lock, then passes copies to the resources and the activities. `rotate` compares
 * a requested orientation with the current size and asks the window to swap its dimensions.
 * Readers get copies through `metrics` and `configuration`, so the shared objects change only
 * through `set`.
 */
package snx.android;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

import snx.android.app.Activities;
import snx.android.ui.Window;

/**
 * The device's screen metrics and configuration.
 *
 * <p>The boot-time defaults come from the {@code snx.android.*} system properties. A window resize
 * ({@link #resize}) or rotation ({@link #rotate}) changes them later.
 */
public final class Device {

    /**
     * 240 dpi gives a density of 240 / 160 = 1.5.
     */
    private static final int DEFAULT_DPI = 240;

    /**
     * Both objects are mutated in place by `set`; every access holds the class lock.
     */
    private static final DisplayMetrics METRICS = new DisplayMetrics();
    private static final Configuration CONFIG = new Configuration();

    static {
        // A missing or unparseable property falls back to the default.
        int dpi = Integer.getInteger("snx.android.dpi", DEFAULT_DPI);
        set(
            Integer.getInteger("snx.android.width", 600),
            Integer.getInteger("snx.android.height", 1066),
            dpi,
            Boolean.getBoolean("snx.android.night"));
    }

    private Device() {
    }

    /** Installs the display metrics and configuration. */
    public static synchronized void set(int width, int height, int dpi, boolean night) {
        METRICS.widthPixels = width;
        METRICS.heightPixels = height;
        METRICS.densityDpi = dpi;
        METRICS.density = dpi / 160f;
        METRICS.scaledDensity = METRICS.density;
        METRICS.xdpi = dpi;
        METRICS.ydpi = dpi;

        // This static field is shared by every DisplayMetrics instance in the process.
        DisplayMetrics.DENSITY_DEVICE_STABLE = dpi;

        Configuration config = CONFIG;
        // Resetting first means no field from an earlier size or mode survives a rebuild.
        config.setToDefaults();
        config.fontScale = 1.0f;
        config.setLocale(Locale.getDefault());
        config.densityDpi = dpi;

        // The casts truncate: with the defaults, 600 / 1.5 = 400 and 1066 / 1.5 = 710.67, which
        // becomes 710.
        int widthDp = (int) (width / METRICS.density);
        int heightDp = (int) (height / METRICS.density);
        config.screenWidthDp = widthDp;
        config.screenHeightDp = heightDp;
        config.smallestScreenWidthDp = Math.min(widthDp, heightDp);
        // A square screen counts as portrait.
        config.orientation = height >= width
            ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;

        // With the defaults, the smallest width of 400 dp is below 600, so the size is NORMAL.
        int size = config.smallestScreenWidthDp >= 720
            ? Configuration.SCREENLAYOUT_SIZE_XLARGE
            : config.smallestScreenWidthDp >= 600
                ? Configuration.SCREENLAYOUT_SIZE_LARGE
                : Configuration.SCREENLAYOUT_SIZE_NORMAL;

        // The screen is long when its aspect ratio exceeds 5:3: 710 * 3 = 2130 > 400 * 5 = 2000.
        boolean longScreen = java.lang.Math.max(widthDp, heightDp) * 3
            > java.lang.Math.min(widthDp, heightDp) * 5;

        config.screenLayout = size
            | (longScreen
                ? Configuration.SCREENLAYOUT_LONG_YES
                : Configuration.SCREENLAYOUT_LONG_NO)
            | Configuration.SCREENLAYOUT_ROUND_NO
            | Configuration.SCREENLAYOUT_LAYOUTDIR_LTR;

        config.uiMode = Configuration.UI_MODE_TYPE_NORMAL
            | (night ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        config.touchscreen = Configuration.TOUCHSCREEN_FINGER;
        config.keyboard = Configuration.KEYBOARD_QWERTY;
        config.keyboardHidden = Configuration.KEYBOARDHIDDEN_NO;
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        config.navigation = Configuration.NAVIGATION_NONAV;
        config.navigationHidden = Configuration.NAVIGATIONHIDDEN_YES;
        config.fontWeightAdjustment = 0;
        config.seq = 1;
    }

    /**
     * The main window was resized. Rebuilds the metrics and configuration and notifies the
     * resources and the activities, outside the lock.
     */
    public static void resize(int width, int height) {
        Configuration fired;
        DisplayMetrics metrics;
        synchronized (Device.class) {
            // A non-positive size, or one equal to the current size, returns without notifying
            // anyone.
            if (width <= 0 || height <= 0 || (width == METRICS.widthPixels && height == METRICS.heightPixels)) {
                return;
            }
            set(width, height, METRICS.densityDpi, (CONFIG.uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES);
            // The copies are taken inside the lock, so both notifications see the same state.
            fired = new Configuration(CONFIG);
            metrics = metrics();
        }

        Resources.deviceChanged(fired, metrics);
        Activities.configurationChanged(fired);
    }

    /**
     * Rotates the main window when the requested screen orientation, an
     * {@code ActivityInfo.screenOrientation} code, doesn't match the current size.
     */
    public static void rotate(int screenOrientation) {
        // Any other code sets neither flag, so it never causes a rotation.
        boolean landscape = screenOrientation == 0 || screenOrientation == 6 || screenOrientation == 8 || screenOrientation == 11;
        boolean portrait = screenOrientation == 1 || screenOrientation == 7 || screenOrientation == 9 || screenOrientation == 12;
        int width;
        int height;
        synchronized (Device.class) {
            width = METRICS.widthPixels;
            height = METRICS.heightPixels;
        }

        // For example, a 600x1066 window asked for landscape calls `Window.rotate(1066, 600)`.
        if ((landscape && height > width) || (portrait && width > height)) {
            Window.rotate(height, width);
        }
    }

    /** A snapshot of the metrics. */
    public static synchronized DisplayMetrics metrics() {
        DisplayMetrics out = new DisplayMetrics();
        out.setTo(METRICS);
        return out;
    }

    /** A snapshot of the configuration. */
    public static synchronized Configuration configuration() {
        return new Configuration(CONFIG);
    }
}
