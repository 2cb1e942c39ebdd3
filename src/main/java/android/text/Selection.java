package android.text;

/**
 * The cursor and selection of a text buffer, kept as two point spans on the buffer itself, so
 * edits carry them along.
 */
public class Selection {
    public static final Object SELECTION_START = new Start();
    public static final Object SELECTION_END = new End();

    private static final class Start implements NoCopySpan {
    }

    private static final class End implements NoCopySpan {
    }

    private Selection() {
    }

    /**
     * -1 when the text is not Spanned or has no selection.
     */
    public static int getSelectionStart(CharSequence text) {
        return text instanceof Spanned spanned ? spanned.getSpanStart(SELECTION_START) : -1;
    }

    public static int getSelectionEnd(CharSequence text) {
        return text instanceof Spanned spanned ? spanned.getSpanStart(SELECTION_END) : -1;
    }

    public static void setSelection(Spannable text, int start, int stop) {
        text.setSpan(SELECTION_START, start, start, Spanned.SPAN_POINT_POINT);
        text.setSpan(SELECTION_END, stop, stop, Spanned.SPAN_POINT_POINT);
    }

    public static void setSelection(Spannable text, int index) {
        setSelection(text, index, index);
    }
}
