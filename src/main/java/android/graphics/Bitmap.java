package android.graphics;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.Cleaner;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import snx.android.hwui.DisplayList;
import snx.android.hwui.Image;

/**
 * A bitmap's pixels live with the renderer, keyed by {@link #id()}. Java keeps the pixels it was
 * given (creation, decoding, setPixels) until they are sent; what a Canvas draws into the bitmap
 * is recorded in {@link #drawing()} and rendered by the host, so Java no longer knows the pixels.
 */
public final class Bitmap {
    public enum Config { ALPHA_8, RGB_565, ARGB_4444, ARGB_8888, RGBA_F16, HARDWARE, RGBA_1010102 }

    /** The SDK's order; each names its Image format code. */
    public enum CompressFormat {
        JPEG(Image.JPEG), PNG(Image.PNG), WEBP(Image.WEBP), WEBP_LOSSY(Image.WEBP), WEBP_LOSSLESS(Image.WEBP);

        final int code;

        CompressFormat(int code) {
            this.code = code;
        }
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final Cleaner CLEANER = Cleaner.create();
    private static final ArrayList<Integer> FREED = new ArrayList<>();

    private final int id;
    private final int width;
    private final int height;
    private final int[] pixels;
    private boolean unsent;
    private DisplayList drawing;
    private final boolean hasAlpha;
    byte[] ninePatchChunk;

    /** Holds only the id, so the cleaning action does not keep the bitmap reachable. */
    private record Release(int id) implements Runnable {
        @Override
        public void run() {
            synchronized (FREED) {
                FREED.add(id);
            }
        }
    }

    Bitmap(int width, int height, int[] pixels, boolean hasAlpha) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("snx: width and height must be > 0");
        // Never 0: 0 means "no bitmap" in the frame records.
        int next;
        do next = NEXT_ID.incrementAndGet(); while (next == 0);
        this.id = next;
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.unsent = true;
        this.hasAlpha = hasAlpha;
        CLEANER.register(this, new Release(id));
    }

    public static Bitmap createBitmap(int width, int height, Config config) {
        return new Bitmap(width, height, new int[width * height], config != Config.RGB_565);
    }

    /** Unique, non-zero and stable while the bitmap lives. */
    public int id() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean hasAlpha() {
        return hasAlpha;
    }

    public synchronized void setPixels(int[] colors, int offset, int stride, int x, int y, int width, int height) {
        if (x < 0 || y < 0 || width < 0 || height < 0 || x + width > this.width || y + height > this.height) {
            throw new IllegalArgumentException("snx: setPixels out of bounds");
        }
        for (int row = 0; row < height; row++) {
            System.arraycopy(colors, offset + row * stride, pixels, (y + row) * this.width + x, width);
        }
        unsent = true;
    }

    /** 0 once a canvas has drawn on the bitmap: only the GPU has those pixels (see {@link #pixels()}). */
    public synchronized int getPixel(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("snx: getPixel out of bounds");
        return drawing == null ? pixels[y * width + x] : 0;
    }

    /** False when the codec cannot write the format or a canvas has drawn the pixels (only the GPU has them). */
    public boolean compress(CompressFormat format, int quality, OutputStream stream) {
        if (quality < 0 || quality > 100) throw new IllegalArgumentException("snx: quality must be 0..100");
        int[] argb = pixels();
        byte[] data = argb == null ? null : Image.encode(argb, width, height, format.code, quality, false);
        if (data == null) return false;
        try {
            stream.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The nine-patch chunk of a decoded .9.png, in device byte order; null for other images. */
    public byte[] getNinePatchChunk() {
        return ninePatchChunk;
    }

    /** The recording a Canvas on this bitmap draws into, created on first use. */
    public synchronized DisplayList drawing() {
        if (drawing == null) drawing = new DisplayList();
        return drawing;
    }

    /** Null until a canvas has drawn on this bitmap. */
    public synchronized DisplayList drawingOrNull() {
        return drawing;
    }

    /** Pixels not yet sent to the renderer, cleared by the call; null when nothing is new. */
    public synchronized int[] takePixels() {
        if (!unsent) return null;
        unsent = false;
        return pixels;
    }

    /** Current non-premultiplied ARGB, or null once a canvas has drawn on the bitmap (only the GPU has them). */
    public synchronized int[] pixels() {
        return drawing == null ? pixels : null;
    }

    /** Ids released since the last call, cleared by the call. */
    public static int[] takeFreed() {
        synchronized (FREED) {
            int[] ids = new int[FREED.size()];
            for (int i = 0; i < ids.length; i++) ids[i] = FREED.get(i);
            FREED.clear();
            return ids;
        }
    }
}
