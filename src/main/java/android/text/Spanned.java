/*
 * Read access to spans on text; the flag constants encode how each span's ends move and its
 * priority.
 */
package android.text;

/**
 * Text with markup objects attached to ranges of it.
 */
public interface Spanned extends CharSequence {
    /**
     * Bits 0x30 hold the start's type and 0x03 the end's, with 1 a mark and 2 a point, so 0x21 is
     * a point start with a mark end.
     */
    int SPAN_POINT_MARK_MASK = 0x33;
    int SPAN_POINT_MARK = 0x21;
    int SPAN_POINT_POINT = 0x22;
    int SPAN_EXCLUSIVE_EXCLUSIVE = SPAN_POINT_MARK;
    /**
     * Spans.get orders its results by these bits, highest first.
     */
    int SPAN_PRIORITY = 0x00FF0000;

    <T> T[] getSpans(int start, int end, Class<T> type);

    int getSpanStart(Object tag);

    int getSpanEnd(Object tag);

    int getSpanFlags(Object tag);

    int nextSpanTransition(int start, int limit, Class type);
}
