package android.text.style;

import android.text.TextPaint;

public class TypefaceSpan extends MetricAffectingSpan {
    private final String family;

    /**
     * family is a font family name such as "monospace", "serif" or "sans-serif".
     */
    public TypefaceSpan(String family) {
        this.family = family;
    }

    public String getFamily() {
        return family;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        StyleSpan.apply(ds, family, 0);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        StyleSpan.apply(paint, family, 0);
    }
}
