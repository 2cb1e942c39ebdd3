package android.text;

public interface Spannable extends Spanned {
    void setSpan(Object what, int start, int end, int flags);

    /**
     * Like Editable.Factory: one shared instance, a fresh copy of the source on every call.
     */
    class Factory {
        private static final Factory sInstance = new Factory();

        public static Factory getInstance() {
            return sInstance;
        }

        public Spannable newSpannable(CharSequence source) {
            return new SpannableString(source);
        }
    }
}
