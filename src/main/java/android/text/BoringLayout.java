/*
 * Builds a single-line layout for simple text and decides which text qualifies. isBoring rejects
 * text containing newlines, tabs, code units in certain ranges, or paragraph or metric-affecting
 * spans, and otherwise fills a Metrics with the paint's font metrics plus the measured width.
 * Every constructor funnels into one that hands the source and paint to Layout and then calls
 * generate over the range 0 to the source length.
 */
package android.text;

import android.graphics.Paint;
import android.text.style.MetricAffectingSpan;
import android.text.style.ParagraphStyle;

public class BoringLayout extends Layout {

    /**
     * Font metrics plus the text width, rounded up to an int by isBoring.
     */
    public static class Metrics extends Paint.FontMetricsInt {
        public int width;

        @Override
        public String toString() {
            return super.toString() + " width=" + width;
        }
    }

    public BoringLayout(CharSequence source, TextPaint paint, int outerwidth,
            Alignment align, float spacingmult, float spacingadd, Metrics metrics,
            boolean includePad) {
        // Defaults to no ellipsizing, with the ellipsized width equal to the outer width.
        this(source, paint, outerwidth, align, spacingmult, spacingadd, metrics, includePad, null,
                outerwidth);
    }

    public BoringLayout(CharSequence source, TextPaint paint, int outerwidth,
            Alignment align, float spacingmult, float spacingadd, Metrics metrics,
            boolean includePad, TextUtils.TruncateAt ellipsize, int ellipsizedWidth) {
        super(source, paint, outerwidth, align, spacingmult, spacingadd);
        // The source must be non-null, since its length sets the range passed to generate.
        generate(0, source.length(), 1, ellipsize, ellipsizedWidth, includePad, null, null);
    }

    public BoringLayout(CharSequence source, TextPaint paint, int outerwidth,
            Alignment align, float spacingmult, float spacingadd, Metrics metrics,
            boolean includePad, TextUtils.TruncateAt ellipsize, int ellipsizedWidth, boolean useFallbackLineSpacing) {
        this(source, paint, outerwidth, align, spacingmult, spacingadd, metrics, includePad, ellipsize, ellipsizedWidth);
    }

    public static BoringLayout make(CharSequence source, TextPaint paint, int outerwidth,
            Alignment align, float spacingmult, float spacingadd, Metrics metrics,
            boolean includePad) {
        return new BoringLayout(source, paint, outerwidth, align, spacingmult, spacingadd, metrics,
                includePad);
    }

    public static Metrics isBoring(CharSequence text, TextPaint paint) {
        return isBoring(text, paint, null);
    }

    public static Metrics isBoring(CharSequence text, TextPaint paint, Metrics metrics) {
        return isBoring(text, paint, TextDirectionHeuristics.FIRSTSTRONG_LTR, false, metrics);
    }

    public static Metrics isBoring(CharSequence text, TextPaint paint,
            TextDirectionHeuristic textDir, Metrics metrics) {
        return isBoring(text, paint, textDir, false, metrics);
    }

    public static Metrics isBoring(CharSequence text, TextPaint paint,
            TextDirectionHeuristic textDir, boolean computeLayout, Metrics metrics) {
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            // One rejected code unit disqualifies the whole text; the ranges include all
            // surrogates, so any supplementary character also yields null.
            if (c == '\n' || c == '\t' || c >= 0x0590 && c <= 0x08FF ||
                    c >= 0xD800 && c <= 0xDFFF || c >= 0xFB1D && c <= 0xFEFC) {
                return null;
            }
        }

        // Spans are checked only for Spanned input; a plain String skips both span checks.
        if (text instanceof Spanned) {
            Spanned sp = (Spanned)text;
            if (sp.getSpans(0, text.length(), ParagraphStyle.class).length > 0) {
                return null;
            }
        }

        if (text instanceof Spanned) {
            Spanned sp = (Spanned)text;
            if (sp.getSpans(0, text.length(), MetricAffectingSpan.class).length > 0) {
                return null;
            }
        }

        // A caller-supplied Metrics is reused and overwritten, so the returned object may be the
        // one passed in.
        if (metrics == null) {
            metrics = new Metrics();
        }
        paint.getFontMetricsInt(metrics);
        // Rounds the float width up, e.g. 12.1 becomes 13, so the recorded width is not narrower
        // than the measured text.
        metrics.width = (int)Math.ceil(paint.measureText(text, 0, text.length()));

        return metrics;
    }

    public static Metrics isBoring(CharSequence text, TextPaint paint,
            TextDirectionHeuristic textDir, boolean computeLayout, Paint.FontMetrics fontMetrics,
            Metrics metrics) {
        return isBoring(text, paint, textDir, computeLayout, metrics);
    }
}
