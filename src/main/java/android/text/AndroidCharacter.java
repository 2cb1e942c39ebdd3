/*
 * Swaps bracket-like characters with their mirrored partners, either in place over a char array
 * range or one char at a time, using a table of adjacent pairs; also defines East Asian width
 * constants.
 */
package android.text;

public class AndroidCharacter {

    /**
     * Entries are adjacent pairs, each left member at an even index and its partner at the next
     * odd index; getMirror depends on this, so new entries must be added two at a time.
     */
    private static final String MIRRORS =
        "()<>[]{}"
        + "\u00AB\u00BB"
        + "\u2039\u203A"
        + "\u2045\u2046"
        + "\u207D\u207E"
        + "\u208D\u208E"
        + "\u2264\u2265"
        + "\u2208\u220B"
        + "\u2282\u2283"
        + "\u2286\u2287"
        + "\u2329\u232A"
        + "\u27E6\u27E7"
        + "\u27E8\u27E9"
        + "\u27EA\u27EB"
        + "\u3008\u3009"
        + "\u300A\u300B"
        + "\u300C\u300D"
        + "\u300E\u300F"
        + "\u3010\u3011"
        + "\u3014\u3015"
        + "\u3016\u3017"
        + "\u3018\u3019"
        + "\u301A\u301B"
        + "\uFF08\uFF09"
        + "\uFF1C\uFF1E"
        + "\uFF3B\uFF3D"
        + "\uFF5B\uFF5D"
        + "\uFF5F\uFF60"
        + "\uFF62\uFF63";

    /**
     * Replaces each mirrored character in text[start, start+count) and reports whether any
     * changed; count 0 returns false, and a range past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean mirror(char[] text, int start, int count) {
        boolean result = false;
        for (int i = start; i < start + count; i++) {
            char c1 = text[i];
            char c2 = getMirror(c1);
            if (c1 != c2) {
                result = true;
                text[i] = c2;
            }
        }
        return result;
    }


    public static char getMirror(char ch) {
        int i = MIRRORS.indexOf(ch);
        // Flipping the lowest bit maps index 2k to 2k+1 and back, e.g. '(' at 0 gives ')' at 1 and
        // ')' gives '(' ; characters not in the table come back unchanged.
        return (i >= 0) ? MIRRORS.charAt(i ^ 1) : ch;
    }

    public static final int EAST_ASIAN_WIDTH_NEUTRAL = 0;

    public static final int EAST_ASIAN_WIDTH_AMBIGUOUS = 1;

    public static final int EAST_ASIAN_WIDTH_HALF_WIDTH = 2;

    public static final int EAST_ASIAN_WIDTH_FULL_WIDTH = 3;

    public static final int EAST_ASIAN_WIDTH_NARROW = 4;

    public static final int EAST_ASIAN_WIDTH_WIDE = 5;
}
