package android.text.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a drawable in place of its text, its bottom on the line's bottom.
 */
public abstract class DynamicDrawableSpan extends ReplacementSpan {
    public DynamicDrawableSpan() {
    }

    public abstract Drawable getDrawable();

    /**
     * The drawable's bounds give the width and, as ascent, the height above the baseline.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = getDrawable().getBounds();
        if (fm != null) {
            fm.ascent = fm.top = -bounds.bottom;
            fm.descent = fm.bottom = 0;
        }
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        canvas.translate(x, bottom - drawable.getBounds().bottom);
        drawable.draw(canvas);
        canvas.restore();
    }
}
