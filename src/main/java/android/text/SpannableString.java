/*
 * Copies a source's characters into a String and its copiable spans into the inherited span table;
 * after that only setSpan changes anything. subSequence and the public constructor share the range
 * constructor.
 */
package android.text;

/**
 * Styled text whose characters are fixed; only its spans change.
 */
public class SpannableString extends SpannedText implements CharSequence, GetChars {
    private final String text;

    public SpannableString(CharSequence source) {
        this(source, 0, source.length());
    }

    private SpannableString(CharSequence source, int start, int end) {
        text = source.toString().substring(start, end);
        // Spans are clipped and shifted to start at 0: in subSequence(2, 5), a span at 3..6
        // becomes 1..3.
        if (source instanceof Spanned spanned) spans.copy(spanned, start, end, this, 0);
    }

    @Override
    public char charAt(int i) {
        return text.charAt(i);
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public void getChars(int start, int end, char[] dest, int off) {
        text.getChars(start, end, dest, off);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return new SpannableString(this, start, end);
    }
}
