package snx.android.hwui;

/** Native image decode/encode. */
public final class Image {
    private Image() {}

    /**
     * Format constants index MIME_TYPES directly, so their values must stay in step with that
     * array.
     */
    public static final int PNG = 1, JPEG = 2, WEBP = 3, GIF = 4, BMP = 5;

    private static final String[] MIME_TYPES = {null, "image/png", "image/jpeg", "image/webp", "image/gif", "image/bmp"};

    /** The MIME type of a format constant, or null when unknown. */
    public static String mimeType(int format) {
        // Zero, negatives and values past BMP give null; slot 0 is never returned.
        return format > 0 && format < MIME_TYPES.length ? MIME_TYPES[format] : null;
    }

    /** Decodes encoded image bytes to pixels. */
    public static native int[] decode(byte[] bytes, int offset, int length, int mode, float scale, int[] info);

    /** Encodes pixels into an image of the given format. */
    public static native byte[] encode(int[] pixels, int width, int height, int format, int quality, boolean flip);
}
