/*
 * Mutable text contract combining character access, spans and appending, where each edit method
 * returns an Editable so calls can chain; Factory produces SpannableStringBuilder instances.
 */
package android.text;

public interface Editable
extends CharSequence, GetChars, Spannable, Appendable {

    public Editable replace(int st, int en, CharSequence text,
                            int start, int end);

    public Editable replace(int st, int en, CharSequence text);

    public Editable insert(int where, CharSequence text, int start, int end);

    public Editable insert(int where, CharSequence text);

    public Editable delete(int st, int en);

    public Editable append(CharSequence text);

    public Editable append(CharSequence text, int start, int end);

    public Editable append(char text);

    public void clear();

    public void clearSpans();

    public void setFilters(InputFilter[] filters);

    public InputFilter[] getFilters();

    class Factory {
        /**
         * One shared Factory comes from getInstance, and newEditable builds a new
         * SpannableStringBuilder on every call.
         */
        private static final Factory sInstance = new Factory();

        public static Factory getInstance() {
            return sInstance;
        }

        public Editable newEditable(CharSequence source) {
            return new SpannableStringBuilder(source);
        }
    }
}
