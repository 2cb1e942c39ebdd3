/*
 * Converts between colors held as packed ARGB ints, sRGB color longs and strings. Ints keep alpha
 * in the top byte, followed by red, green and blue; parseColor turns hex text or an entry from a
 * fixed name table into such an int, and toArgb turns a color long back into one.
 */
package android.graphics;

import java.util.Locale;
import java.util.Map;

public class Color {
    public static final int BLACK = 0xFF000000;
    public static final int DKGRAY = 0xFF444444;
    public static final int GRAY = 0xFF888888;
    public static final int LTGRAY = 0xFFCCCCCC;
    public static final int WHITE = 0xFFFFFFFF;
    public static final int RED = 0xFFFF0000;
    public static final int GREEN = 0xFF00FF00;
    public static final int BLUE = 0xFF0000FF;
    public static final int YELLOW = 0xFFFFFF00;
    public static final int CYAN = 0xFF00FFFF;
    public static final int MAGENTA = 0xFFFF00FF;

    /**
     * Keys are lower case because parseColor lowercases its input; the "gray" and "grey" spellings
     * map to the same values.
     */
    private static final Map<String, Integer> NAMES = Map.ofEntries(
            Map.entry("black", BLACK), Map.entry("darkgray", DKGRAY), Map.entry("gray", GRAY),
            Map.entry("lightgray", LTGRAY), Map.entry("white", WHITE), Map.entry("red", RED),
            Map.entry("green", GREEN), Map.entry("blue", BLUE), Map.entry("yellow", YELLOW),
            Map.entry("cyan", CYAN), Map.entry("magenta", MAGENTA), Map.entry("aqua", 0xFF00FFFF),
            Map.entry("fuchsia", 0xFFFF00FF), Map.entry("darkgrey", DKGRAY), Map.entry("grey", GRAY),
            Map.entry("lightgrey", LTGRAY), Map.entry("lime", 0xFF00FF00), Map.entry("maroon", 0xFF800000),
            Map.entry("navy", 0xFF000080), Map.entry("olive", 0xFF808000), Map.entry("purple", 0xFF800080),
            Map.entry("silver", 0xFFC0C0C0), Map.entry("teal", 0xFF008080));

    public static int red(int color) {
        // An arithmetic shift followed by a mask, so a negative (opaque) int still yields a value
        // from 0 to 255.
        return (color >> 16) & 0xFF;
    }

    public static int green(int color) {
        return (color >> 8) & 0xFF;
    }

    public static int blue(int color) {
        return color & 0xFF;
    }

    public static int argb(int alpha, int red, int green, int blue) {
        // Components are not masked: each must be from 0 to 255, or its bits spill into the
        // neighbouring channel.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public static int rgb(int red, int green, int blue) {
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /** An sRGB color long: the ARGB int in the high 32 bits, color space 0 in the low bits. */
    public static long pack(int color) {
        // Masked as unsigned first, so sign extension of an opaque color cannot fill the low bits;
        // e.g. 0xFF112233 becomes 0xFF11223300000000.
        return (color & 0xFFFFFFFFL) << 32;
    }

    /**
     * Other color spaces carry half-float components; they are read as if they were sRGB, since
     * the renderer draws in sRGB only.
     */
    public static int toArgb(long color) {
        // Low six bits of 0 mark the sRGB form that pack makes, whose top 32 bits are the int
        // itself.
        if ((color & 0x3F) == 0) return (int) (color >> 32);
        float r = Float.float16ToFloat((short) (color >> 48));
        float g = Float.float16ToFloat((short) (color >> 32));
        float b = Float.float16ToFloat((short) (color >> 16));
        // Alpha is a 10-bit field in bits 6 to 15; e.g. 1023 reads as 1.0 and gives 255.
        float a = ((color >> 6) & 0x3FF) / 1023f;
        return argb(channel(a), channel(r), channel(g), channel(b));
    }

    private static int channel(float v) {
        // The value is clamped to 0..1, then rounded: 0.5 gives 127.5 + 0.5, truncated to 128.
        return (int) (Math.max(0, Math.min(1, v)) * 255 + 0.5f);
    }

    /** "#RRGGBB", "#AARRGGBB" or one of the SDK's color names. */
    public static int parseColor(String colorString) {
        if (colorString.length() > 0 && colorString.charAt(0) == '#') {
            long color = Long.parseLong(colorString.substring(1), 16);
            // "#RRGGBB" has length 7 and gets opaque alpha; any length other than 7 or 9 throws
            // once the hex has parsed, and a non-hex digit throws NumberFormatException.
            if (colorString.length() == 7) {
                color |= 0xFF000000L;
            } else if (colorString.length() != 9) {
                throw new IllegalArgumentException("Unknown color");
            }
            return (int) color;
        }
        Integer color = NAMES.get(colorString.toLowerCase(Locale.ROOT));
        if (color == null) throw new IllegalArgumentException("Unknown color");
        return color;
    }
}
