/*
 * Keeps editable characters in a StringBuilder beside the inherited span table. Every edit method,
 * including insert, delete, append and clear, ends in the five-argument replace. That method
 * checks the range, runs the input filters in order, notifies TextWatcher spans, and moves the
 * other spans so they follow the text. subSequence and the range constructor copy the characters
 * and copiable spans, shifted to start at 0.
 */
package android.text;

/**
 * Editable styled text. Edits pass through the input filters first, then every TextWatcher span
 * over the edited range hears them: before, on, after.
 */
public class SpannableStringBuilder extends SpannedText implements CharSequence, GetChars, Editable, Appendable {
    /**
     * One shared empty array, so filters is never null and the filter loop needs no check.
     */
    private static final InputFilter[] NO_FILTERS = new InputFilter[0];

    private final StringBuilder text;
    private InputFilter[] filters = NO_FILTERS;

    public SpannableStringBuilder() {
        this("");
    }

    public SpannableStringBuilder(CharSequence text) {
        this(text, 0, text.length());
    }

    public SpannableStringBuilder(CharSequence text, int start, int end) {
        this.text = new StringBuilder(end - start).append(text, start, end);
        if (text instanceof Spanned spanned) spans.copy(spanned, start, end, this, 0);
    }

    @Override
    public char charAt(int where) {
        return text.charAt(where);
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public String toString() {
        return text.toString();
    }

    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {
        text.getChars(start, end, dest, destoff);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return new SpannableStringBuilder(this, start, end);
    }

    @Override
    public SpannableStringBuilder replace(int st, int en, CharSequence tb, int tbstart, int tbend) {
        // The bounds are checked on the original range, before any filter or watcher runs.
        if (st < 0 || en < st || en > length()) {
            throw new IndexOutOfBoundsException("snx: replace (" + st + " ... " + en + ") outside 0 ... " + length());
        }
        // Inserting a piece of this builder into itself works on a copy taken before the change.
        if (tb == this) {
            // The copy is needed because the text and spans change before tb's spans are read back
            // and copied in.
            tb = new SpannableStringBuilder(this, tbstart, tbend);
            tbstart = 0;
            tbend = tb.length();
        }
        for (InputFilter filter : filters) {
            // Each filter sees the output of the one before it; null keeps the current text.
            CharSequence filtered = filter.filter(tb, tbstart, tbend, this, st, en);
            if (filtered != null) {
                tb = filtered;
                tbstart = 0;
                tbend = filtered.length();
            }
        }
        // For example, replace(2, 5, "ab") gives before 3 and after 2, the counts the watchers
        // receive.
        int before = en - st, after = tbend - tbstart;
        // An empty range replaced by nothing changes nothing, so no watcher is called.
        if (before == 0 && after == 0) return this;
        // Watchers are looked up once, so one added or removed during the callbacks does not
        // change who hears this edit.
        TextWatcher[] watchers = getSpans(st, en, TextWatcher.class);
        for (TextWatcher watcher : watchers) watcher.beforeTextChanged(this, st, before, after);
        // The characters change first, then spans.replace moves the existing spans, and only then
        // are tb's spans copied in at st, so the move doesn't shift them.
        text.replace(st, en, tb.subSequence(tbstart, tbend).toString());
        spans.replace(st, en, after);
        if (tb instanceof Spanned spanned) spans.copy(spanned, tbstart, tbend, this, st);
        for (TextWatcher watcher : watchers) watcher.onTextChanged(this, st, before, after);
        for (TextWatcher watcher : watchers) watcher.afterTextChanged(this);
        return this;
    }

    @Override
    public SpannableStringBuilder replace(int st, int en, CharSequence text) {
        return replace(st, en, text, 0, text.length());
    }

    @Override
    public SpannableStringBuilder insert(int where, CharSequence tb, int start, int end) {
        return replace(where, where, tb, start, end);
    }

    @Override
    public SpannableStringBuilder insert(int where, CharSequence tb) {
        return replace(where, where, tb, 0, tb.length());
    }

    @Override
    public SpannableStringBuilder delete(int st, int en) {
        // Deleting is replacing with nothing, so filters and watchers run as for any edit.
        return replace(st, en, "", 0, 0);
    }

    @Override
    public SpannableStringBuilder append(CharSequence text) {
        return replace(length(), length(), text, 0, text.length());
    }

    @Override
    public SpannableStringBuilder append(CharSequence text, int start, int end) {
        return replace(length(), length(), text, start, end);
    }

    @Override
    public SpannableStringBuilder append(char text) {
        return append(String.valueOf(text));
    }

    @Override
    public void clear() {
        // Clearing also goes through replace, so watchers hear it; spans are kept and collapse to
        // 0, except exclusive ones, which replace drops.
        replace(0, length(), "", 0, 0);
    }

    @Override
    public void clearSpans() {
        // Removes every span, including watchers and the selection, and leaves the text.
        spans.clear();
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        if (filters == null) throw new IllegalArgumentException();
        // The array itself is kept, and getFilters returns it rather than a copy.
        this.filters = filters;
    }

    @Override
    public InputFilter[] getFilters() {
        return filters;
    }
}
