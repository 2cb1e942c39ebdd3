/*
 * Draws a nine-patch image stretched to the current bounds using a filtering paint, whose alpha
 * and color filter callers set. Its padding is the rect passed in, or else the padding box read
 * from the chunk. Opacity depends on both the bitmap's alpha channel and the paint's alpha.
 */
package android.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
    /**
     * FILTER_BITMAP_FLAG smooths the stretched regions; alpha and color filter are kept on this
     * paint rather than in fields.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public NinePatchDrawable(Resources res, Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
        this.patch = new NinePatch(bitmap, chunk, srcName);
        // Without one, the padding box is the chunk's: left, right, top, bottom at byte 12, in
        // device (little-endian) order.
        this.padding = padding != null ? padding : NinePatch.isNinePatchChunk(chunk)
            ? new Rect(BitmapFactory.chunk32(chunk, 12), BitmapFactory.chunk32(chunk, 20),
                BitmapFactory.chunk32(chunk, 16), BitmapFactory.chunk32(chunk, 24)) : new Rect();
    }

    public void draw(Canvas canvas) {
        patch.draw(canvas, getBounds(), paint);
    }

    public boolean getPadding(Rect padding) {
        padding.set(this.padding);
        // ORing the four sides gives a nonzero value exactly when at least one side is nonzero.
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
        // An opaque bitmap drawn at alpha 128 reports TRANSLUCENT, as does any bitmap with an
        // alpha channel.
        return patch.getBitmap().hasAlpha() || paint.getAlpha() < 255 ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    public int getIntrinsicWidth() {
        return patch.getWidth();
    }

    public int getIntrinsicHeight() {
        return patch.getHeight();
    }
}
