package android.text.style;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class StyleSpan extends MetricAffectingSpan {
    private final int style;

    /**
     * style is Typeface.BOLD, ITALIC or BOLD_ITALIC, added to the style already in the paint.
     */
    public StyleSpan(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds, null, style);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint, null, style);
    }

    /**
     * Sets the face of the given family (null: the paint's own) with the paint's style plus
     * style. Bold or italic the face lacks is faked, as TextView does.
     */
    static void apply(Paint paint, String family, int style) {
        Typeface old = paint.getTypeface();
        int want = (old != null ? old.getStyle() : 0) | style;
        Typeface face = family != null ? Typeface.create(family, want)
                : old != null ? Typeface.create(old, want) : Typeface.defaultFromStyle(want);
        int fake = want & ~(face != null ? face.getStyle() : 0);
        if ((fake & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
        if ((fake & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);
        paint.setTypeface(face);
    }
}
