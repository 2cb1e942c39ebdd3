/*
 * A paragraph span that may change a line's font metrics in place through chooseHeight; the
 * WithDensity overload also receives the TextPaint in use.
 */
package android.text.style;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Adjusts the metrics of each line the span touches.
 */
public interface LineHeightSpan extends ParagraphStyle {
    void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
            Paint.FontMetricsInt fm);

    interface WithDensity extends LineHeightSpan {
        void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                Paint.FontMetricsInt fm, TextPaint paint);
    }
}
