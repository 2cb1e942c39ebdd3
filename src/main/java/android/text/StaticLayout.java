/*
 * Lays out text once, when the object is made. The public constructor takes the whole text, with
 * no line limit and no ellipsis. Builder.obtain fixes the text, its range, the paint and the
 * width, and each setter returns the same builder so calls can be chained. build then passes every
 * stored value to generate through the private constructor.
 */
package android.text;

/**
 * A Layout broken into lines once, when it is made; the text must not change afterwards.
 */
public class StaticLayout extends Layout {
    public StaticLayout(CharSequence source, TextPaint paint, int width, Alignment align,
            float spacingmult, float spacingadd, boolean includepad) {
        super(source, paint, width, align, spacingmult, spacingadd);
        // No line limit and no ellipsis.
        generate(0, source.length(), 0, null, width, includepad, null, null);
    }

    private StaticLayout(Builder b) {
        super(b.text, b.paint, b.width, b.alignment, b.spacingMult, b.spacingAdd);
        // Only start..end of the text is broken into lines, using the builder's line limit and
        // ellipsis settings, while the superclass is still given the whole text.
        generate(b.start, b.end, b.maxLines, b.ellipsize, b.ellipsizedWidth, b.includePad, null, null);
    }

    public static final class Builder {
        private final CharSequence text;
        private final int start;
        private final int end;
        private final TextPaint paint;
        private final int width;
        private Alignment alignment = Alignment.ALIGN_NORMAL;
        private float spacingMult = 1.0f;
        private float spacingAdd;
        private boolean includePad = true;
        /**
         * Integer.MAX_VALUE keeps every line unless setMaxLines lowers it.
         */
        private int maxLines = Integer.MAX_VALUE;
        private TextUtils.TruncateAt ellipsize;
        private int ellipsizedWidth;

        private Builder(CharSequence text, int start, int end, TextPaint paint, int width) {
            this.text = text;
            this.start = start;
            this.end = end;
            this.paint = paint;
            this.width = width;
            // Starts at the layout width, so an ellipsis fits that width unless setEllipsizedWidth
            // changes it; the order of the setter calls therefore does not matter.
            this.ellipsizedWidth = width;
        }

        public static Builder obtain(CharSequence source, int start, int end, TextPaint paint, int width) {
            return new Builder(source, start, end, paint, width);
        }

        public Builder setAlignment(Alignment alignment) {
            this.alignment = alignment;
            return this;
        }

        /**
         * The extra pixels come first and the multiplier second, the reverse of the order the
         * public constructor takes.
         */
        public Builder setLineSpacing(float spacingAdd, float spacingMult) {
            this.spacingAdd = spacingAdd;
            this.spacingMult = spacingMult;
            return this;
        }

        public Builder setIncludePad(boolean includePad) {
            this.includePad = includePad;
            return this;
        }

        /**
         * Lines are always broken greedily (Layout.generate takes no strategy), so the strategy,
         * hyphenation and justification are not kept.
         */
        public Builder setBreakStrategy(int breakStrategy) {
            return this;
        }

        public Builder setHyphenationFrequency(int hyphenationFrequency) {
            return this;
        }

        public Builder setJustificationMode(int justificationMode) {
            return this;
        }

        public Builder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        public Builder setEllipsize(TextUtils.TruncateAt ellipsize) {
            this.ellipsize = ellipsize;
            return this;
        }

        public Builder setEllipsizedWidth(int ellipsizedWidth) {
            this.ellipsizedWidth = ellipsizedWidth;
            return this;
        }

        /**
         * Each call lays the text out again into a new StaticLayout and leaves the builder's
         * settings as they were, so one builder can build more than once.
         */
        public StaticLayout build() {
            return new StaticLayout(this);
        }
    }
}
