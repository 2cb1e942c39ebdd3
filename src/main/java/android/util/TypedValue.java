/*
 * Holds one resource value as a type tag plus 32 bits of data, and decodes it. Dimensions and
 * fractions pack a unit, a radix and a mantissa into data. complexToFloat reads the number and
 * applyDimension scales it for its unit by the DisplayMetrics; the pixel helpers then truncate or
 * round it. coerceToString turns each type it recognises back into text and returns null for
 * TYPE_NULL and for unknown types.
 */
package android.util;

/**
 * One resource value as the resource table stores it: a type tag and 32 bits of data.
 */
public class TypedValue {
    public static final int TYPE_NULL = 0x00;
    public static final int TYPE_REFERENCE = 0x01;
    public static final int TYPE_ATTRIBUTE = 0x02;
    public static final int TYPE_STRING = 0x03;
    public static final int TYPE_FLOAT = 0x04;
    public static final int TYPE_DIMENSION = 0x05;
    public static final int TYPE_FRACTION = 0x06;
    public static final int TYPE_FIRST_INT = 0x10;
    public static final int TYPE_INT_HEX = 0x11;
    public static final int TYPE_INT_BOOLEAN = 0x12;
    public static final int TYPE_FIRST_COLOR_INT = 0x1c;
    public static final int TYPE_LAST_COLOR_INT = 0x1f;
    public static final int TYPE_LAST_INT = 0x1f;

    public static final int COMPLEX_UNIT_SHIFT = 0;
    public static final int COMPLEX_UNIT_MASK = 0xf;
    public static final int COMPLEX_UNIT_PX = 0;
    public static final int COMPLEX_UNIT_DIP = 1;
    public static final int COMPLEX_UNIT_SP = 2;
    public static final int COMPLEX_UNIT_PT = 3;
    public static final int COMPLEX_UNIT_IN = 4;
    public static final int COMPLEX_UNIT_MM = 5;
    public static final int COMPLEX_UNIT_FRACTION = 0;
    public static final int COMPLEX_UNIT_FRACTION_PARENT = 1;
    public static final int COMPLEX_RADIX_SHIFT = 4;
    public static final int COMPLEX_RADIX_MASK = 0x3;
    public static final int COMPLEX_MANTISSA_SHIFT = 8;
    public static final int COMPLEX_MANTISSA_MASK = 0xffffff;
    public static final int DENSITY_DEFAULT = 0;
    public static final int DENSITY_NONE = 0xffff;

    public int type;
    /**
     * coerceToString reads this only when type is TYPE_STRING; every other type keeps its value in
     * data.
     */
    public CharSequence string;
    public int data;
    public int assetCookie;
    public int resourceId;
    public int changingConfigurations = -1;
    public int density;

    public TypedValue() {
    }

    /**
     * Reads the raw bits of data as a float, which is how TYPE_FLOAT stores it.
     */
    public final float getFloat() {
        return Float.intBitsToFloat(data);
    }

    public float getFraction(float base, float pbase) {
        return complexToFraction(data, base, pbase);
    }

    /** The mantissa sits in the top 24 bits; the radix says where its binary point is. */
    public static float complexToFloat(int complex) {
        // For example 0x00001001 has mantissa 16, radix (0x1001 >> 4) & 3 = 0 and unit 1 (dip), so
        // it reads as 16.
        int radix = (complex >> COMPLEX_RADIX_SHIFT) & COMPLEX_RADIX_MASK;
        // The mask clears the low 8 bits in place, and dividing by 256 shifts them out while
        // keeping the sign, so a negative value stays negative.
        float mantissa = (complex & (COMPLEX_MANTISSA_MASK << COMPLEX_MANTISSA_SHIFT)) / 256f;
        // Each higher radix moves the binary point further left; radix 1 divides by 128, so
        // mantissa 192 reads as 1.5.
        return switch (radix) {
            case 0 -> mantissa;
            case 1 -> mantissa / (1 << 7);
            case 2 -> mantissa / (1 << 15);
            default -> mantissa / (1 << 23);
        };
    }

    public static float applyDimension(int unit, float value, DisplayMetrics metrics) {
        return switch (unit) {
            case COMPLEX_UNIT_PX -> value;
            case COMPLEX_UNIT_DIP -> value * metrics.density;
            case COMPLEX_UNIT_SP -> value * metrics.scaledDensity;
            // A point is 1/72 inch and a millimetre is 1/25.4 inch, so both are scaled through
            // xdpi; an unknown unit gives 0.
            case COMPLEX_UNIT_PT -> value * metrics.xdpi / 72f;
            case COMPLEX_UNIT_IN -> value * metrics.xdpi;
            case COMPLEX_UNIT_MM -> value * metrics.xdpi / 25.4f;
            default -> 0;
        };
    }

    public static float complexToDimension(int data, DisplayMetrics metrics) {
        // Continuing the example above, 16 dip at density 1.5 gives 24 pixels.
        return applyDimension((data >> COMPLEX_UNIT_SHIFT) & COMPLEX_UNIT_MASK, complexToFloat(data), metrics);
    }

    public static int complexToDimensionPixelOffset(int data, DisplayMetrics metrics) {
        // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
        return (int) complexToDimension(data, metrics);
    }

    /** Rounded, but a nonzero size never rounds to 0 pixels. */
    public static int complexToDimensionPixelSize(int data, DisplayMetrics metrics) {
        float value = complexToFloat(data);
        float f = applyDimension((data >> COMPLEX_UNIT_SHIFT) & COMPLEX_UNIT_MASK, value, metrics);
        // Rounds half away from zero: 2.5 gives 3 and -2.6 gives -3.
        int res = (int) (f >= 0 ? f + 0.5f : f - 0.5f);
        if (res != 0) return res;
        // A size that scales to under half a pixel, such as 0.2 dip at density 1, rounds to 0, but
        // 1 is returned with the value's sign.
        return value == 0 ? 0 : value > 0 ? 1 : -1;
    }

    public static float complexToFraction(int data, float base, float pbase) {
        return switch ((data >> COMPLEX_UNIT_SHIFT) & COMPLEX_UNIT_MASK) {
            // Unit 0 is a fraction of base and unit 1 a fraction of pbase; 0.5 with pbase 200
            // gives 100, and any other unit gives 0.
            case COMPLEX_UNIT_FRACTION -> complexToFloat(data) * base;
            case COMPLEX_UNIT_FRACTION_PARENT -> complexToFloat(data) * pbase;
            default -> 0;
        };
    }

    /**
     * Indexed by the dimension unit code, in the same order as the constants COMPLEX_UNIT_PX
     * through COMPLEX_UNIT_MM.
     */
    private static final String[] DIMENSION_UNITS = {"px", "dip", "sp", "pt", "in", "mm"};

    public final CharSequence coerceToString() {
        return coerceToString(type, data, string);
    }

    private static CharSequence coerceToString(int type, int data, CharSequence string) {
        switch (type) {
            case TYPE_NULL: return null;
            case TYPE_REFERENCE: return "@" + data;
            case TYPE_ATTRIBUTE: return "?" + data;
            case TYPE_STRING: return string;
            case TYPE_FLOAT: return Float.toString(Float.intBitsToFloat(data));
            case TYPE_DIMENSION: {
                int unit = (data >> COMPLEX_UNIT_SHIFT) & COMPLEX_UNIT_MASK;
                // A unit code past the end of the table prints the number with no unit.
                return complexToFloat(data) + (unit < DIMENSION_UNITS.length ? DIMENSION_UNITS[unit] : "");
            }
            case TYPE_FRACTION: {
                int unit = (data >> COMPLEX_UNIT_SHIFT) & COMPLEX_UNIT_MASK;
                // Fractions are shown as percentages, so 0.5 with unit 1 prints "50.0%p".
                return complexToFloat(data) * 100 + (unit == 0 ? "%" : unit == 1 ? "%p" : "");
            }
            case TYPE_INT_HEX: return "0x" + Integer.toHexString(data);
            case TYPE_INT_BOOLEAN: return data != 0 ? "true" : "false";
        }
        // The color types lie inside the int type range, so they must be checked first; they print
        // as eight hex digits, for example 255 as #000000ff.
        if (type >= TYPE_FIRST_COLOR_INT && type <= TYPE_LAST_COLOR_INT) return "#" + String.format("%08x", data);
        if (type >= TYPE_FIRST_INT && type <= TYPE_LAST_INT) return Integer.toString(data);
        return null;
    }
}
