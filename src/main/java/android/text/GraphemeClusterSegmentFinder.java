/*
 * Finds grapheme cluster boundaries with a JDK character BreakIterator over a String copy of the
 * text taken at construction, returning -1 when no boundary exists in the requested direction.
 */
package android.text;

import java.text.BreakIterator;

public class GraphemeClusterSegmentFinder extends SegmentFinder {

    private final BreakIterator it;

    private final int length;


    public GraphemeClusterSegmentFinder(
                CharSequence text, TextPaint paint) {
        it = BreakIterator.getCharacterInstance();
        it.setText(text.toString());
        length = text.length();
    }

    public int previousStartBoundary(int offset) {
        if (offset <= 0) return -1;
        return it.preceding(Math.min(offset, length));
    }

    public int previousEndBoundary(int offset) {
        if (offset <= 0) return -1;
        // Offsets past the end are clamped to length; a preceding boundary of 0 means no earlier
        // cluster end, so -1.
        return it.preceding(Math.min(offset, length)) == 0 ? -1 : it.current();
    }

    public int nextStartBoundary(int offset) {
        if (offset >= length) return -1;
        final int result = it.following(offset);
        // A boundary at or beyond length is not a cluster start, so it becomes -1, whereas
        // nextEndBoundary may return length itself.
        return result >= length ? -1 : result;
    }

    public int nextEndBoundary(int offset) {
        if (offset >= length) return -1;
        return it.following(offset);
    }
}
