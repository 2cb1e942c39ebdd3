package android.text.style;

import android.text.TextPaint;

public class SubscriptSpan extends MetricAffectingSpan {
    public SubscriptSpan() {
    }

    /**
     * Lowers the baseline by half the ascent; the ascent is negative, hence the minus.
     */
    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.baselineShift -= (int) (textPaint.ascent() / 2);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        textPaint.baselineShift -= (int) (textPaint.ascent() / 2);
    }
}
