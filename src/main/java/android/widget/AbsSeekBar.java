package android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ProgressBar the user drags: a touch sets the progress from its x inside the padding, and a
 * thumb is drawn at the progress over the track.
 */
public abstract class AbsSeekBar extends ProgressBar {
    private static final String NS = "http://schemas.android.com/apk/res/android";

    private Drawable thumb;
    private boolean dragging;

    public AbsSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (attrs != null) {
            int id = attrs.getAttributeResourceValue(NS, "thumb", 0);
            if (id != 0) setThumb(context.getDrawable(id));
        }
    }

    public void setThumb(Drawable thumb) {
        if (this.thumb != null && this.thumb != thumb) this.thumb.setCallback(null);
        this.thumb = thumb;
        if (thumb != null) {
            thumb.setCallback(this);
            if (thumb.isStateful()) thumb.setState(getDrawableState());
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable d) {
        return d == thumb || super.verifyDrawable(d);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (thumb != null && thumb.isStateful()) thumb.setState(getDrawableState());
    }

    /**
     * The bar is at least as tall as the thumb.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (thumb == null) return;
        int height = Math.max(getMeasuredHeight(),
                thumb.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getMeasuredWidth(), resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (thumb == null) return;
        int range = getMax() - getMin();
        float scale = range > 0 ? (getProgress() - getMin()) / (float) range : 0;
        int width = thumb.getIntrinsicWidth(), height = thumb.getIntrinsicHeight();
        // The thumb's centre sits at the progress along the padded width, halfway down.
        int x = getPaddingLeft() + Math.round(scale * (getWidth() - getPaddingLeft() - getPaddingRight())) - width / 2;
        int y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
        thumb.setBounds(x, y, x + width, y + height);
        thumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // A scrolling parent must not take the gesture away while the thumb moves.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                onStartTrackingTouch();
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    trackTouch(event);
                    dragging = false;
                    onStopTrackingTouch();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onStopTrackingTouch();
                }
                break;
            default:
        }
        return true;
    }

    /**
     * x at or left of the left padding gives min, at or right of the right padding max.
     */
    private void trackTouch(MotionEvent event) {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        float scale = available > 0 ? Math.max(0, Math.min(1, (event.getX() - getPaddingLeft()) / available)) : 0;
        setProgressInternal(getMin() + Math.round(scale * (getMax() - getMin())), true);
    }

    void onStartTrackingTouch() {
    }

    void onStopTrackingTouch() {
    }
}
