/*
 * Forwards drawing, alpha, color filter, opacity, padding and intrinsic size to one inner
 * drawable, and keeps its bounds, level and state in step through the base class hooks. The
 * wrapper registers itself as the inner drawable's callback, so the inner's invalidations travel
 * up through the wrapper's own callback. With no inner drawable, draw does nothing and the getters
 * return neutral values.
 */
package android.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;

/** Draws another drawable over the same bounds, passing state, level and invalidation through. */
public abstract class DrawableWrapper extends Drawable implements Drawable.Callback {
    private Drawable drawable;

    public DrawableWrapper(Drawable drawable) {
        setDrawable(drawable);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        // Detaches the old drawable so that its later invalidations no longer reach this wrapper.
        if (this.drawable != null) this.drawable.setCallback(null);
        this.drawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            // The new drawable takes the wrapper's current bounds, level and state; its setters
            // skip their hooks where the values already match.
            drawable.setBounds(getBounds());
            drawable.setLevel(getLevel());
            drawable.setState(getState());
        }
        // Also runs from the constructor, where no callback is set yet, so nothing is sent then.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) drawable.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return drawable != null ? drawable.getAlpha() : 255;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Transparent when there is no inner drawable, since nothing is drawn.
        return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) drawable.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returns the inner drawable's result, so a change the inner one ignores reports false.
        return drawable != null && drawable.setLevel(level);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return drawable != null && drawable.setState(state);
    }

    @Override
    public boolean isStateful() {
        return drawable != null && drawable.isStateful();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return drawable != null ? drawable.getPadding(padding) : super.getPadding(padding);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable != null ? drawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : -1;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Passes the inner drawable's request up as this wrapper's own.
        invalidateSelf();
    }
}
