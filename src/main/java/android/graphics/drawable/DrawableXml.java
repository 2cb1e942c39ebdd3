package android.graphics.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shared static helpers for drawable XML inflation.
 */
final class DrawableXml {

    static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private DrawableXml() {}

    /** Obtains attributes, honouring the theme context when present. */
    static TypedArray obtain(Resources r, Resources.Theme theme, AttributeSet attrs,
            int[] styleable) {
        // With a theme, theme attribute references in the XML can resolve; without one, only plain
        // resource values are read.
        return theme != null ? theme.obtainStyledAttributes(attrs, styleable, 0, 0)
                : r.obtainAttributes(attrs, styleable);
    }

    /** Advances until the next child tag at exactly {@code depth + 1}. False at end. */
    static boolean child(XmlPullParser p, int depth) throws XmlPullParserException, IOException {
        int type;
        while ((type = p.next()) != XmlPullParser.END_DOCUMENT) {
            // An end tag at or above depth means the parent element has closed. The parser is left
            // on that end tag.
            if (type == XmlPullParser.END_TAG && p.getDepth() <= depth) {
                return false;
            }
            // Deeper start tags are passed over, so each true return lands on a direct child of
            // the element at depth.
            if (type == XmlPullParser.START_TAG && p.getDepth() == depth + 1) {
                return true;
            }
        }
        return false;
    }

    /** Skips the parser past the current element's subtree. */
    static void skip(XmlPullParser p) throws XmlPullParserException, IOException {
        int outer = p.getDepth();
        // This ends on the current element's own end tag and consumes every nested tag on the way.
        while (child(p, outer)) {}
    }

    /**
     * Reads an item's drawable: the {@code drawable} attribute wins; otherwise the first nested
     * drawable element is parsed.
     */
    static Drawable itemDrawable(Resources r, XmlPullParser p, AttributeSet set,
            Resources.Theme theme, TypedArray a, int attrId)
            throws XmlPullParserException, IOException {
        // Nested elements are still read through so the parser finishes on the item's end tag.
        // Children after the first, or all of them when the attribute was set, are skipped.
        Drawable dr = a.hasValue(attrId) ? drawableOf(r, a, attrId, theme) : null;
        int outer = p.getDepth();
        while (child(p, outer)) {
            if (dr == null) {
                dr = Drawable.createFromXmlInner(r, p, set, theme);
            } else {
                skip(p);
            }
        }
        return dr;
    }

    /** The drawable backing an attribute, resolving a resource reference when present. */
    static Drawable drawableOf(Resources r, TypedArray a, int index, Resources.Theme theme) {
        // Zero means the value is not a resource reference, such as an inline color. The
        // TypedArray then builds the drawable itself.
        int id = a.getResourceId(index, 0);
        return id != 0 ? r.getDrawable(id, theme) : a.getDrawable(index);
    }

    /** Collects a state set from {@code android:state_*} attributes. */
    static int[] stateSet(AttributeSet set) {
        // This is sized for the worst case and trimmed by the copy below. For example, three
        // attributes of which two are state_ attributes give a result of length 2.
        int[] states = new int[set.getAttributeCount()];
        int n = 0;
        for (int i = 0; i < set.getAttributeCount(); i++) {
            String name = set.getAttributeName(i);
            int res = set.getAttributeNameResource(i);
            if (res != 0 && name != null && name.startsWith("state_")) {
                // Negative ids mark states that must be off. For example, state_pressed="false"
                // stores the negated id.
                states[n++] = set.getAttributeBooleanValue(i, false) ? res : -res;
            }
        }
        return Arrays.copyOf(states, n);
    }

    /**
     * Reads a dimension attribute that accepts either a fraction, resolved against
     * {@code pbase}, or a plain dimension.
     */
    static float dimensionOrFraction(TypedArray a, int index, float pbase, float from) {
        TypedValue value = a.peekValue(index);
        if (value == null) return from;
        if (value.type == TypedValue.TYPE_FRACTION) {
            // Both bases are pbase, so "50%" and "50%p" both give 0.5 * pbase.
            return value.getFraction(pbase, pbase);
        }
        return a.getDimension(index, from);
    }
}
