package android.text.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Draws something of its own in place of the characters it covers.
 */
public abstract class ReplacementSpan extends MetricAffectingSpan {
    /**
     * Returns the width; fm, when given, may be changed to the metrics the replacement needs.
     */
    public abstract int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm);

    public abstract void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint);

    /**
     * The replacement sizes itself in getSize, so the paint is left as it is.
     */
    @Override
    public void updateMeasureState(TextPaint p) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
    }
}
