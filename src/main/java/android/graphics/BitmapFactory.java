package android.graphics;

import android.content.res.Resources;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

import snx.android.hwui.Image;

public class BitmapFactory {
    public static class Options {
    }

    /** Null for a null stream, a read error or data the codec cannot decode, as in the SDK. */
    public static Bitmap decodeStream(InputStream is) {
        return decode(is, 1);
    }

    /**
     * Scales the image from the resource's density to the device's; a density of 0
     * (TypedValue.DENSITY_DEFAULT) stands for mdpi, DENSITY_NONE keeps the image's own size.
     */
    public static Bitmap decodeResourceStream(Resources res, TypedValue value, InputStream is, Rect pad,
            Options opts) {
        int density = value == null || value.density == TypedValue.DENSITY_DEFAULT ? 160 : value.density;
        float scale = density == TypedValue.DENSITY_NONE || res == null ? 1
                : res.getDisplayMetrics().densityDpi / (float) density;
        return decode(is, scale);
    }

    /**
     * Image.decode is asked for a whole image (mode 0) at {@code scale} times its own size; it
     * fills info with width, height and format code and returns non-premultiplied ARGB.
     */
    private static Bitmap decode(InputStream is, float scale) {
        if (is == null) return null;
        byte[] data;
        try {
            data = is.readAllBytes();
        } catch (IOException e) {
            return null;
        }
        int[] info = new int[4];
        int[] pixels = Image.decode(data, 0, data.length, 0, scale, info);
        if (pixels == null || info[0] <= 0 || info[1] <= 0 || pixels.length < info[0] * info[1]) return null;
        boolean alpha = false;
        for (int argb : pixels) {
            if (argb >>> 24 != 255) {
                alpha = true;
                break;
            }
        }
        return new Bitmap(info[0], info[1], pixels, alpha);
    }

    /**
     * One 32-bit field of a serialized nine-patch chunk, in the device's (little-endian) order that
     * the SDK hands out chunks in.
     */
    static int chunk32(byte[] chunk, int offset) {
        return (chunk[offset] & 0xFF) | (chunk[offset + 1] & 0xFF) << 8 | (chunk[offset + 2] & 0xFF) << 16
                | (chunk[offset + 3] & 0xFF) << 24;
    }
}
