/*
 * Holds a bitmap and the stretch divisions parsed from a nine-patch chunk, and draws the bitmap
 * into a destination rectangle by cutting the source into a grid of cells. The constructor reads
 * the division counts from bytes 1 and 2, then reads 32-bit values starting at byte 32, with the x
 * divisions before the y divisions. drawStretched calls edges once per axis to map source stops to
 * destination stops, then draws each non-empty cell. The public draw overloads pass the work to
 * Canvas.drawPatch.
 */
package android.graphics;

public class NinePatch {
    private final Bitmap bitmap;
    private final int[] xDivs;
    private final int[] yDivs;

    public NinePatch(Bitmap bitmap, byte[] pngChunk) {
        this(bitmap, pngChunk, null);
    }

    public NinePatch(Bitmap bitmap, byte[] pngChunk, String srcName) {
        this.bitmap = bitmap;

        boolean valid = isNinePatchChunk(pngChunk);
        int numX = valid ? (pngChunk[1] & 0xff) : 0;
        int numY = valid ? (pngChunk[2] & 0xff) : 0;

        // If the chunk is too short for every counted division, both counts drop to zero so no
        // read runs past the end; for example, numX=2 and numY=2 need 32+16=48 bytes.
        if (valid && pngChunk.length < 32 + 4 * (numX + numY)) {
            numY = 0;
            numX = 0;
        }

        xDivs = divs(pngChunk, 32, numX);
        yDivs = divs(pngChunk, 32 + 4 * numX, numY);
    }

    private static int[] divs(byte[] pngChunk, int offset, int num) {
        // Clearing the low bit keeps divisions in start/end pairs, so a count of 3 reads only 2
        // values. When the chunk is invalid the count is 0, so a null chunk is never read.
        int n = num & ~0x1;
        int[] divs = new int[n];
        for (int i = 0; i < divs.length; i++) {
            divs[i] = BitmapFactory.chunk32(pngChunk, offset + 4 * i);
        }
        return divs;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public void draw(Canvas canvas, RectF dst) {
        canvas.drawPatch(this, dst, null);
    }

    public void draw(Canvas canvas, Rect dst) {
        canvas.drawPatch(this, dst, null);
    }

    public void draw(Canvas canvas, Rect dst, Paint paint) {
        canvas.drawPatch(this, dst, paint);
    }

    public static boolean isNinePatchChunk(byte[] chunk) {
        // A chunk is rejected when it is null, shorter than 32 bytes, or has -1 as its first byte.
        return chunk != null && chunk.length >= 32 && chunk[0] != -1;
    }

    // Fills the source and destination stop positions along one axis; returns the number of stops.
    private static int edges(int[] divs, int srcSize, float dstStart, float dstEnd, float[] srcStops, float[] dstStops) {
        int index = 0;
        srcStops[index++] = 0f;
        for (int div : divs) {
            // Each division is clamped to the bitmap size and to the previous stop, so the stops
            // never decrease.
            float edge = Math.max(srcStops[index - 1], Math.min(srcSize, div));
            srcStops[index++] = edge;
        }
        srcStops[index++] = srcSize;

        float stretchSrc = 0f;
        for (int i = 1; i < index; i++) {
            // Spans at even indices lie between the two values of a division pair and stretch;
            // spans at odd indices keep a fixed size.
            if ((i & 1) == 0) {
                stretchSrc += srcStops[i] - srcStops[i - 1];
            }
        }
        float fixedSrc = srcSize - stretchSrc;
        float dstSize = dstEnd - dstStart;
        // Fixed spans shrink only when they cannot fit. For example, fixed spans totalling 20 in a
        // destination of 10 get a scale of 0.5, and the stretch spans get 0 extra.
        float fixedScale = fixedSrc > dstSize && fixedSrc > 0f ? dstSize / fixedSrc : 1f;
        float extraDst = Math.max(0f, dstSize - fixedSrc);

        dstStops[0] = dstStart;
        for (int i = 1; i < index; i++) {
            float srcLen = srcStops[i] - srcStops[i - 1];
            boolean stretchSpan = (i & 1) == 0;
            float dstLen = stretchSpan ? (stretchSrc > 0f ? extraDst * srcLen / stretchSrc : 0f) : srcLen * fixedScale;
            dstStops[i] = dstStops[i - 1] + dstLen;
        }
        // Pinning the last stop to dstEnd removes float drift and fills the destination even when
        // there are no stretch spans.
        dstStops[index - 1] = dstEnd;
        return index;
    }

    void drawStretched(Canvas canvas, RectF dst, Paint paint) {
        // With no divisions on either axis, the whole bitmap is scaled into dst in a single draw.
        if (xDivs.length == 0 && yDivs.length == 0) {
            canvas.drawBitmap(bitmap, null, dst, paint);
            return;
        }

        float[] srcX = new float[xDivs.length + 2];
        float[] dstX = new float[xDivs.length + 2];
        float[] srcY = new float[yDivs.length + 2];
        float[] dstY = new float[yDivs.length + 2];
        int xCount = edges(xDivs, bitmap.getWidth(), dst.left, dst.right, srcX, dstX);
        int yCount = edges(yDivs, bitmap.getHeight(), dst.top, dst.bottom, srcY, dstY);

        Rect srcRect = new Rect();
        RectF dstRect = new RectF();
        for (int y = 1; y < yCount; y++) {
            // Rows with zero or negative height in the source or destination are skipped, as are
            // such columns below.
            if (srcY[y] <= srcY[y - 1] || dstY[y] <= dstY[y - 1]) {
                continue;
            }
            for (int x = 1; x < xCount; x++) {
                if (srcX[x] <= srcX[x - 1] || dstX[x] <= dstX[x - 1]) {
                    continue;
                }
                srcRect.set((int) srcX[x - 1], (int) srcY[y - 1], (int) srcX[x], (int) srcY[y]);
                dstRect.set(dstX[x - 1], dstY[y - 1], dstX[x], dstY[y]);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            }
        }
    }
}
