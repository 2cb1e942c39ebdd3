package android.graphics;

import android.content.res.Resources;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import snx.android.hwui.Image;

public class BitmapFactory {
    /** inSampleSize (a power of 2 or not) shrinks the image by that factor; out* report what was decoded. */
    public static class Options {
        public boolean inJustDecodeBounds;
        public int inSampleSize;
        public int outWidth;
        public int outHeight;
        public String outMimeType;
    }

    public static Bitmap decodeResource(Resources res, int id) {
        return decodeResource(res, id, null);
    }

    /** Null, as in the SDK, also when there is no such resource. */
    public static Bitmap decodeResource(Resources res, int id, Options opts) {
        var value = new TypedValue();
        try (var in = res.openRawResource(id, value)) {
            return decodeResourceStream(res, value, in, null, opts);
        } catch (Resources.NotFoundException | IOException e) {
            return null;
        }
    }

    public static Bitmap decodeFile(String pathName) {
        return decodeFile(pathName, null);
    }

    /** Null when the file is missing or cannot be decoded. */
    public static Bitmap decodeFile(String pathName, Options opts) {
        try (var in = new FileInputStream(pathName)) {
            return decodeStream(in, null, opts);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        return decodeByteArray(data, offset, length, null);
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length, Options opts) {
        return decode(new ByteArrayInputStream(data, offset, length), 1, opts);
    }

    /** Null for a null stream, a read error or data the codec cannot decode, as in the SDK. */
    public static Bitmap decodeStream(InputStream is) {
        return decode(is, 1, null);
    }

    public static Bitmap decodeStream(InputStream is, Rect outPadding, Options opts) {
        return decode(is, 1, opts);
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
        return decode(is, scale, opts);
    }

    /**
     * Image.decode is asked for a whole image (mode 0) at {@code scale} times its own size; it
     * fills info with width, height and format code and returns non-premultiplied ARGB.
     */
    private static Bitmap decode(InputStream is, float scale, Options opts) {
        if (is == null) return null;
        byte[] data;
        try {
            data = is.readAllBytes();
        } catch (IOException e) {
            return null;
        }
        if (opts != null && opts.inSampleSize > 1) scale /= opts.inSampleSize;
        int[] info = new int[4];
        int[] pixels = Image.decode(data, 0, data.length, 0, scale, info);
        boolean decoded = pixels != null && info[0] > 0 && info[1] > 0 && pixels.length >= info[0] * info[1];
        if (opts != null) {
            opts.outWidth = decoded ? info[0] : -1;
            opts.outHeight = decoded ? info[1] : -1;
            opts.outMimeType = decoded ? Image.mimeType(info[2]) : null;
            // Bounds only: the size is known, no bitmap is made.
            if (opts.inJustDecodeBounds) return null;
        }
        if (!decoded) return null;
        boolean alpha = false;
        for (int argb : pixels) {
            if (argb >>> 24 != 255) {
                alpha = true;
                break;
            }
        }
        var bitmap = new Bitmap(info[0], info[1], pixels, alpha);
        if (info[2] == Image.PNG) bitmap.ninePatchChunk = ninePatchChunk(data, scale);
        return bitmap;
    }

    /**
     * The npTc chunk aapt writes into a compiled .9.png, turned from the file's big-endian order
     * into the device order chunk32 reads: the four paddings, then the divs and colours after the
     * 32-byte header. A density-scaled bitmap gets its paddings and divs scaled with it.
     */
    private static byte[] ninePatchChunk(byte[] png, float scale) {
        for (int at = 8; at + 12 <= png.length; ) {
            int length = (png[at] & 0xFF) << 24 | (png[at + 1] & 0xFF) << 16 | (png[at + 2] & 0xFF) << 8 | png[at + 3] & 0xFF;
            if (length < 0 || at + 12 + length > png.length) return null;
            if (png[at + 4] == 'n' && png[at + 5] == 'p' && png[at + 6] == 'T' && png[at + 7] == 'c') {
                byte[] chunk = Arrays.copyOfRange(png, at + 8, at + 8 + length);
                for (int i = 12; i + 4 <= chunk.length; i += 4) {
                    if (i == 28) continue;
                    byte b0 = chunk[i], b1 = chunk[i + 1];
                    chunk[i] = chunk[i + 3];
                    chunk[i + 1] = chunk[i + 2];
                    chunk[i + 2] = b1;
                    chunk[i + 3] = b0;
                    boolean div = i >= 32 && i < 32 + 4 * ((chunk[1] & 0xFF) + (chunk[2] & 0xFF));
                    if (scale != 1 && (i < 28 || div)) {
                        int v = Math.round(chunk32(chunk, i) * scale);
                        for (int k = 0; k < 4; k++) chunk[i + k] = (byte) (v >> 8 * k);
                    }
                }
                return chunk;
            }
            at += 12 + length;
        }
        return null;
    }

    /**
     * One 32-bit field of a serialized nine-patch chunk, in the device's (little-endian) order that
     * the SDK hands out chunks in.
     */
    public static int chunk32(byte[] chunk, int offset) {
        return (chunk[offset] & 0xFF) | (chunk[offset + 1] & 0xFF) << 8 | (chunk[offset + 2] & 0xFF) << 16
                | (chunk[offset + 3] & 0xFF) << 24;
    }
}
