/*
 * Maps view state sets to colors through two parallel arrays: each state spec lists required state
 * ids as positive values and forbidden ones as negatives. createFromXml walks a selector's direct
 * item children and turns each into one spec and one color, in document order. getColorForState
 * scans the specs in that same order and returns the color of the first spec the given state set
 * satisfies, so item order decides precedence.
 */
package android.content.res;

import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Colors picked by view state: the first spec the state set satisfies wins. */
public class ColorStateList {
    private static final int ATTR_COLOR = 0x010101a5, ATTR_ALPHA = 0x0101031f;

    /**
     * Index i of stateSpecs pairs with index i of colors; the constructor keeps the caller's
     * arrays themselves, so later changes to them show through.
     */
    private final int[][] stateSpecs;
    private final int[] colors;

    public ColorStateList(int[][] states, int[] colors) {
        this.stateSpecs = states;
        this.colors = colors;
    }

    public static ColorStateList valueOf(int color) {
        // A single empty spec matches every state set, so this color comes back for any state and
        // isStateful reports false.
        return new ColorStateList(new int[][] {{}}, new int[] {color});
    }

    /** Reads a {@code <selector>} of {@code <item android:color android:alpha android:state_*>}. */
    public static ColorStateList createFromXml(Resources r, XmlPullParser parser, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
        }
        if (type != XmlPullParser.START_TAG)
            throw new XmlPullParserException("No start tag found");
        if (!parser.getName().equals("selector"))
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + parser.getName());

        var attrs = Xml.asAttributeSet(parser);
        var specs = new ArrayList<int[]>();
        var colors = new ArrayList<Integer>();
        int depth = parser.getDepth();

        // Stops at the selector's own end tag; start tags deeper than depth + 1 are skipped, so
        // only direct item children count.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
            if (type != XmlPullParser.START_TAG || parser.getDepth() != depth + 1 || !parser.getName().equals("item"))
                continue;

            // attrs is backed by the parser, so at this point it exposes the current item's
            // attributes.
            var a = theme != null ? theme.obtainStyledAttributes(attrs, new int[] {ATTR_COLOR, ATTR_ALPHA}, 0, 0)
                    : r.obtainAttributes(attrs, new int[] {ATTR_COLOR, ATTR_ALPHA});
            int color = a.getColor(0, 0xffff00ff);
            float alpha = a.getFloat(1, 1);
            a.recycle();

            // Alpha scales the color's own alpha byte, clamped to 0..255: alpha byte 255 with
            // android:alpha 0.5 gives 127.5, rounded to 128, so the top byte becomes 0x80.
            if (alpha != 1)
                color = color & 0xffffff | Math.round(Math.max(0, Math.min(255, (color >>> 24) * alpha))) << 24;

            specs.add(stateSet(attrs));
            colors.add(color);
        }

        var c = new int[colors.size()];
        for (int i = 0; i < c.length; i++)
            c[i] = colors.get(i);
        return new ColorStateList(specs.toArray(new int[0][]), c);
    }

    // Every attribute but color and alpha names a state; "false" asks for the state to be off.
    private static int[] stateSet(AttributeSet attrs) {
        int n = attrs.getAttributeCount(), j = 0;
        var spec = new int[n];
        for (int i = 0; i < n; i++) {
            int id = attrs.getAttributeNameResource(i);
            if (id != 0 && id != ATTR_COLOR && id != ATTR_ALPHA)
                spec[j++] = attrs.getAttributeBooleanValue(i, false) ? id : -id;
        }
        return Arrays.copyOf(spec, j);
    }

    public boolean isStateful() {
        // Looks only at the first spec: with no specs, or an empty first spec, the list counts as
        // not stateful.
        return stateSpecs.length > 0 && stateSpecs[0].length > 0;
    }

    public boolean hasFocusStateSpecified() {
        for (int[] spec : stateSpecs)
            for (int s : spec)
                if (Math.abs(s) == android.R.attr.state_focused)
                    return true;
        return false;
    }

    public int getDefaultColor() {
        // The first spec with no states acts as the default; otherwise the first color is used,
        // and the fixed fallback applies only when there are no colors.
        for (int i = 0; i < stateSpecs.length; i++)
            if (stateSpecs[i].length == 0)
                return colors[i];
        return colors.length > 0 ? colors[0] : 0xffff0000;
    }

    public int getColorForState(int[] stateSet, int defaultColor) {
        // An empty spec matches anything, so an item without states placed before others shadows
        // every later item.
        for (int i = 0; i < stateSpecs.length; i++)
            if (matches(stateSpecs[i], stateSet))
                return colors[i];
        return defaultColor;
    }

    private static boolean matches(int[] spec, int[] stateSet) {
        for (int s : spec) {
            boolean on = false;
            for (int i = 0; stateSet != null && i < stateSet.length && !on; i++)
                on = stateSet[i] == Math.abs(s);
            // s > 0 means the state must be present and s < 0 that it must be absent; a null state
            // set counts as empty, so only specs made purely of negative ids match it. Example:
            // spec {pressed, -enabled} matches {pressed} but not {pressed, enabled}.
            if (on != s > 0)
                return false;
        }
        return true;
    }
}
