package android.text.style;

import android.text.TextPaint;

/**
 * A character style that also changes the size of what it covers, so layout measures with it.
 */
public abstract class MetricAffectingSpan extends CharacterStyle {
    public abstract void updateMeasureState(TextPaint textPaint);
}
