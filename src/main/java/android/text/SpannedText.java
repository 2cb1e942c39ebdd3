/*
 * Implements Spannable by passing each call to one Spans table; subclasses supply the characters
 * and the length that setSpan checks against.
 */
package android.text;

/**
 * The span half of SpannableString and SpannableStringBuilder; the subclass keeps the characters.
 */
abstract class SpannedText implements Spannable {
    /**
     * Package-private so subclasses can copy and move spans directly when text is built or edited.
     */
    final Spans spans = new Spans();

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        spans.set(this, what, start, end, flags);
    }

    @Override
    public <T> T[] getSpans(int queryStart, int queryEnd, Class<T> kind) {
        return spans.get(queryStart, queryEnd, kind);
    }

    @Override
    public int getSpanStart(Object what) {
        return spans.start(what);
    }

    @Override
    public int getSpanEnd(Object what) {
        return spans.end(what);
    }

    @Override
    public int getSpanFlags(Object what) {
        return spans.flags(what);
    }

    @Override
    public int nextSpanTransition(int start, int limit, Class kind) {
        return spans.next(start, limit, kind);
    }
}
