/*
 * Copies and searches a CharSequence, using a bulk path for the types it recognises and falling
 * back to charAt for any other.
 */
package android.text;

public class TextUtils {
    public enum TruncateAt {
        START, MIDDLE, END, MARQUEE, END_SMALL
    }

    private TextUtils() {
    }

    public static void getChars(CharSequence s, int start, int end, char[] dest, int destoff) {
        if (s instanceof String string) {
            string.getChars(start, end, dest, destoff);
        } else if (s instanceof StringBuilder builder) {
            builder.getChars(start, end, dest, destoff);
        } else if (s instanceof StringBuffer buffer) {
            buffer.getChars(start, end, dest, destoff);
        } else if (s instanceof GetChars chars) {
            chars.getChars(start, end, dest, destoff);
        } else {
            // Any other CharSequence is copied one char at a time into dest from destoff on.
            for (int i = start; i < end; i++) {
                dest[destoff++] = s.charAt(i);
            }
        }
    }

    public static int indexOf(CharSequence s, char ch) {
        return indexOf(s, ch, 0, s.length());
    }

    /**
     * -1 when ch is not in start..end.
     */
    public static int indexOf(CharSequence s, char ch, int start, int end) {
        if (s instanceof String string) {
            // String.indexOf searches to the end of the string, so a hit at or past end becomes
            // -1; for example "abcab", 'b', 2..3 finds 4 and returns -1.
            int i = string.indexOf(ch, start);
            return i < end ? i : -1;
        }
        for (int i = start; i < end; i++) {
            if (s.charAt(i) == ch) return i;
        }
        return -1;
    }
}
