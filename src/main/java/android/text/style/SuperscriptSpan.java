/*
 * Moves text up by half the paint's ascent and applies the same shift when measuring and when
 * drawing, so layout and drawing agree.
 */
package android.text.style;

import android.text.TextPaint;

public class SuperscriptSpan extends MetricAffectingSpan {
    public SuperscriptSpan() {
    }

    /**
     * Raises the baseline by half the (negative) ascent.
     */
    @Override
    public void updateDrawState(TextPaint textPaint) {
        // For example an ascent of -15 gives -7.5, truncated to -7, which moves the baseline up 7
        // pixels.
        textPaint.baselineShift += (int) (textPaint.ascent() / 2);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        textPaint.baselineShift += (int) (textPaint.ascent() / 2);
    }
}
