/*
 * A mutable record of a display's size in pixels and its density and dpi values. setTo copies all
 * seven instance fields from another instance, and toString prints every one of them except
 * densityDpi.
 */
package android.util;

public class DisplayMetrics {
    /** Not final: snx.android.Device sets it to the configured dpi on every (re)size. */
    public static int DENSITY_DEVICE_STABLE = 240;

    public int widthPixels;
    public int heightPixels;
    public float density;
    public int densityDpi;
    public float scaledDensity;
    public float xdpi;
    public float ydpi;

    public DisplayMetrics() {
    }

    /**
     * DENSITY_DEVICE_STABLE is static and shared by every instance, so it is not copied.
     */
    public void setTo(DisplayMetrics o) {
        widthPixels = o.widthPixels;
        heightPixels = o.heightPixels;
        density = o.density;
        densityDpi = o.densityDpi;
        scaledDensity = o.scaledDensity;
        xdpi = o.xdpi;
        ydpi = o.ydpi;
    }

    @Override
    public String toString() {
        return "DisplayMetrics{density=" + density + ", width=" + widthPixels + ", height=" + heightPixels
                + ", scaledDensity=" + scaledDensity + ", xdpi=" + xdpi + ", ydpi=" + ydpi + "}";
    }
}
