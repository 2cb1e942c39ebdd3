package android.text;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * The span table behind SpannableString and SpannableStringBuilder: parallel arrays kept in the
 * order the spans were first set, which is also the order among spans of equal priority.
 */
final class Spans {
    private Object[] what = new Object[4];
    private int[] starts = new int[4];
    private int[] ends = new int[4];
    private int[] flags = new int[4];
    private int count;

    private int indexOf(Object span) {
        for (int i = 0; i < count; i++) {
            if (what[i] == span) return i;
        }
        return -1;
    }

    void set(CharSequence text, Object span, int start, int end, int flag) {
        if (start < 0 || end < start || end > text.length()) {
            throw new IndexOutOfBoundsException("snx: setSpan (" + start + " ... " + end + ") outside 0 ... " + text.length());
        }
        if (start == end && (flag & Spanned.SPAN_POINT_MARK_MASK) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
            throw new IllegalArgumentException("snx: SPAN_EXCLUSIVE_EXCLUSIVE spans cannot have a zero length");
        }
        int i = indexOf(span);
        if (i < 0) {
            if (count == what.length) {
                what = Arrays.copyOf(what, count * 2);
                starts = Arrays.copyOf(starts, count * 2);
                ends = Arrays.copyOf(ends, count * 2);
                flags = Arrays.copyOf(flags, count * 2);
            }
            i = count++;
            what[i] = span;
        }
        starts[i] = start;
        ends[i] = end;
        flags[i] = flag;
    }

    private void removeAt(int i) {
        int tail = --count - i;
        System.arraycopy(what, i + 1, what, i, tail);
        System.arraycopy(starts, i + 1, starts, i, tail);
        System.arraycopy(ends, i + 1, ends, i, tail);
        System.arraycopy(flags, i + 1, flags, i, tail);
        what[count] = null;
    }

    void clear() {
        Arrays.fill(what, 0, count, null);
        count = 0;
    }

    int start(Object span) {
        int i = indexOf(span);
        return i < 0 ? -1 : starts[i];
    }

    int end(Object span) {
        int i = indexOf(span);
        return i < 0 ? -1 : ends[i];
    }

    int flags(Object span) {
        int i = indexOf(span);
        return i < 0 ? 0 : flags[i];
    }

    @SuppressWarnings("unchecked")
    <T> T[] get(int queryStart, int queryEnd, Class<T> type) {
        Class<?> kind = type == null ? Object.class : type;
        int[] hits = new int[count];
        int n = 0;
        for (int i = 0; i < count; i++) {
            int s = starts[i], e = ends[i];
            if (s > queryEnd || e < queryStart || !kind.isInstance(what[i])) continue;
            // A non-empty span that only touches a non-empty range is not in it; empty spans and
            // empty ranges count their edges.
            if (s != e && queryStart != queryEnd && (s == queryEnd || e == queryStart)) continue;
            // Higher priority first, so TextView's watcher (priority 100) hears edits before the
            // spans the app set.
            int priority = flags[i] & Spanned.SPAN_PRIORITY, k = n++;
            while (k > 0 && (flags[hits[k - 1]] & Spanned.SPAN_PRIORITY) < priority) {
                hits[k] = hits[k - 1];
                k--;
            }
            hits[k] = i;
        }
        T[] out = (T[]) Array.newInstance(kind, n);
        for (int k = 0; k < n; k++) out[k] = (T) what[hits[k]];
        return out;
    }

    int next(int start, int limit, Class<?> type) {
        Class<?> kind = type == null ? Object.class : type;
        for (int i = 0; i < count; i++) {
            if (!kind.isInstance(what[i])) continue;
            if (starts[i] > start && starts[i] < limit) limit = starts[i];
            if (ends[i] > start && ends[i] < limit) limit = ends[i];
        }
        return limit;
    }

    /**
     * Copies src's spans over start..end into target at offset, clipped to the range. NoCopySpans
     * stay behind, and so does an exclusive span the clip leaves empty.
     */
    void copy(Spanned src, int start, int end, CharSequence target, int offset) {
        for (Object span : src.getSpans(start, end, Object.class)) {
            if (span instanceof NoCopySpan) continue;
            int s = Math.max(src.getSpanStart(span), start), e = Math.min(src.getSpanEnd(span), end);
            int f = src.getSpanFlags(span);
            if (s == e && (f & Spanned.SPAN_POINT_MARK_MASK) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) continue;
            set(target, span, s - start + offset, e - start + offset, f);
        }
    }

    /**
     * Moves the spans for text st..en replaced by newLen chars. An end inside the replaced text
     * goes before the new text if it is a mark and after it if it is a point; an exclusive span
     * squeezed to nothing is dropped.
     */
    void replace(int st, int en, int newLen) {
        int delta = newLen - (en - st);
        for (int i = count - 1; i >= 0; i--) {
            boolean wasEmpty = starts[i] == ends[i];
            int s = move(starts[i], st, en, newLen, delta, (flags[i] >> 4) & 3);
            int e = move(ends[i], st, en, newLen, delta, flags[i] & 3);
            starts[i] = Math.min(s, e);
            ends[i] = e;
            if (!wasEmpty && starts[i] == ends[i]
                    && (flags[i] & Spanned.SPAN_POINT_MARK_MASK) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                removeAt(i);
            }
        }
    }

    private static int move(int pos, int st, int en, int newLen, int delta, int type) {
        if (pos > en) return pos + delta;
        if (pos < st) return pos;
        return type == 1 ? st : st + newLen;
    }
}
