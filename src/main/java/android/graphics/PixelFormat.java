/*
 * Integer pixel format codes, kept as plain constants.
 */
package android.graphics;

public class PixelFormat {
    public static final int TRANSLUCENT = -3;
    public static final int TRANSPARENT = -2;
    public static final int OPAQUE = -1;
    public static final int RGB_565 = 4;
}
