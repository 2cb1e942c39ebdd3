package android.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;

/** A nine-patch stretched to the bounds; its padding comes from the chunk's padding box. */
public class NinePatchDrawable extends Drawable {
    private final NinePatch patch;
    private final Rect padding;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public NinePatchDrawable(Resources res, Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
        this.patch = new NinePatch(bitmap, chunk, srcName);
        // Without one, the padding box is the chunk's: left, right, top, bottom at byte 12, in
        // device (little-endian) order.
        this.padding = padding != null ? padding : NinePatch.isNinePatchChunk(chunk)
            ? new Rect(i32(chunk, 12), i32(chunk, 20), i32(chunk, 16), i32(chunk, 24)) : new Rect();
    }

    private static int i32(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    public void draw(Canvas canvas) {
        patch.draw(canvas, getBounds(), paint);
    }

    public boolean getPadding(Rect padding) {
        padding.set(this.padding);
        return (padding.left | padding.top | padding.right | padding.bottom) != 0;
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    public int getOpacity() {
        return patch.getBitmap().hasAlpha() || paint.getAlpha() < 255 ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    public int getIntrinsicWidth() {
        return patch.getWidth();
    }

    public int getIntrinsicHeight() {
        return patch.getHeight();
    }
}
