/*
 * Runs autocomplete on just the token before the caret when a tokenizer is set, and otherwise
 * keeps whole-text behaviour. The tokenizer finds where that token starts. enoughToFilter checks
 * its length against the threshold, and performFiltering filters only that span. replaceText swaps
 * the span for the chosen value plus the tokenizer's terminator and puts the caret after it.
 */
package android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;

/**
 * Autocomplete text view that filters the token currently containing the caret.
 */
public class MultiAutoCompleteTextView extends AutoCompleteTextView {
    private Tokenizer tokenizer;

    public interface Tokenizer {
        int findTokenStart(CharSequence text, int cursor);
        int findTokenEnd(CharSequence text, int cursor);
        CharSequence terminateToken(CharSequence text);
    }

    public static class CommaTokenizer implements Tokenizer {
        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            // Scans back to just after the previous comma, then skips spaces: in "a, bc" with
            // cursor 5 the start is 3.
            int index = cursor;
            while (index > 0 && text.charAt(index - 1) != ',') index--;
            while (index < cursor && text.charAt(index) == ' ') index++;
            return index;
        }
        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            // Returns the first comma at or after the cursor, or the text length when none
            // follows.
            for (int index = cursor; index < text.length(); index++)
                if (text.charAt(index) == ',') return index;
            return text.length();
        }
        @Override
        public CharSequence terminateToken(CharSequence text) {
            // Text already ending in a comma, ignoring trailing spaces, is returned unchanged;
            // otherwise ", " is appended, so "bob" becomes "bob, ".
            int index = text.length();
            while (index > 0 && text.charAt(index - 1) == ' ') index--;
            return index > 0 && text.charAt(index - 1) == ',' ? text : text + ", ";
        }
    }

    public MultiAutoCompleteTextView(Context context) {this(context, null);}
    public MultiAutoCompleteTextView(Context context, AttributeSet attrs) {this(context, attrs, 0);}
    public MultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {this(context, attrs, defStyleAttr, 0);}
    public MultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {super(context, attrs, defStyleAttr, defStyleRes);}

    public void setTokenizer(Tokenizer tokenizer) {this.tokenizer = tokenizer;}
    /**
     * A negative selection end is treated as the end of the text.
     */
    private int cursor() {int end = getSelectionEnd(); return end < 0 ? getText().length() : end;}

    @Override
    public boolean enoughToFilter() {
        if (tokenizer == null) return super.enoughToFilter();
        Editable text = getText(); int cursor = cursor();
        return cursor - tokenizer.findTokenStart(text, cursor) >= getThreshold();
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // With a tokenizer, a token shorter than the threshold closes the dropdown instead of
        // filtering.
        if (tokenizer != null && enoughToFilter()) {
            int cursor = cursor();
            performFiltering(text, tokenizer.findTokenStart(text, cursor), cursor, keyCode);
        } else if (tokenizer == null) super.performFiltering(text, keyCode);
        else dismissDropDown();
    }

    protected void performFiltering(CharSequence text, int start, int end, int keyCode) {
        getFilter().filter(text.subSequence(start, end), this);
    }

    @Override
    public void performValidation() {if (tokenizer == null) super.performValidation();}

    @Override
    protected void replaceText(CharSequence value) {
        if (tokenizer == null) {super.replaceText(value); return;}
        Editable text = getText(); int cursor = cursor(), start = tokenizer.findTokenStart(text, cursor);
        // Only the span from token start to caret is replaced, so text after the caret stays; the
        // caret goes after the inserted value, clamped to the text length.
        text.replace(start, cursor, tokenizer.terminateToken(value));
        Selection.setSelection(text, Math.min(text.length(), start + tokenizer.terminateToken(value).length()));
    }

    @Override
    public CharSequence getAccessibilityClassName() {return MultiAutoCompleteTextView.class.getName();}
}
