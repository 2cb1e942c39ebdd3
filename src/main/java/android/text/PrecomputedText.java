package android.text;

public class PrecomputedText {
    private PrecomputedText() {
    }

    /**
     * The paint text is measured with.
     */
    public static final class Params {
        private final TextPaint paint;

        private Params(TextPaint paint) {
            this.paint = paint;
        }

        public static class Builder {
            private final TextPaint paint;

            public Builder(TextPaint paint) {
                this.paint = paint;
            }

            /**
             * Takes a copy, so later changes to the view's paint do not alter these params.
             */
            public Params build() {
                TextPaint copy = new TextPaint();
                copy.set(paint);
                return new Params(copy);
            }
        }
    }
}
