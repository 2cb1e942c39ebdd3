/*
 * Keeps parallel lists of state specs and drawables, filled from <selector> items or addState, and
 * shows the first entry whose spec matches the current state. onStateChange is the hub: it picks
 * the entry and passes the state on. When the choice changes, it also pushes the stored alpha,
 * filter, tint, level, bounds and layout direction onto the newly chosen drawable. Other calls go
 * only to the current drawable; alpha, filter and tint are also kept so that a later pick inherits
 * them.
 */
package android.graphics.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A {@code <selector>}: shows the first item whose state spec the current state satisfies. A spec
 * holds state ids that must be set and negated ids that must not be.
 */
public class StateListDrawable extends Drawable implements Drawable.Callback {
    private static final int[] ITEM_ATTRS = { 0x01010199 };

    /**
     * Parallel to drawables: index i of both lists forms one entry, and insertion order sets match
     * priority.
     */
    private final ArrayList<int[]> specs = new ArrayList<>();
    private final ArrayList<Drawable> drawables = new ArrayList<>();
    /**
     * Null when no spec matches; every forwarding method then falls back to a default answer.
     */
    private Drawable current;
    private int alpha = 255;
    private ColorFilter filter;
    /**
     * Tint and tintMode stay null until set, and null values are not pushed onto a newly chosen
     * drawable.
     */
    private ColorStateList tint;
    private PorterDuff.Mode tintMode;

    public StateListDrawable() {
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        super.inflate(r, parser, attrs, theme);
        int depth = parser.getDepth();
        while (DrawableXml.child(parser, depth)) {
            if (!parser.getName().equals("item")) {
                DrawableXml.skip(parser);
                continue;
            }
            int[] spec = DrawableXml.stateSet(attrs);
            TypedArray a = DrawableXml.obtain(r, theme, attrs, ITEM_ATTRS);
            try {
                // The 0 selects the only ITEM_ATTRS entry as the drawable attribute.
                Drawable dr = DrawableXml.itemDrawable(r, parser, attrs, theme, a, 0);
                if (dr == null) {
                    throw new XmlPullParserException(parser.getPositionDescription()
                            + ": <item> tag requires a 'drawable' attribute or child tag defining a drawable");
                }
                addState(spec, dr);
            } finally {
                a.recycle();
            }
        }
        onStateChange(getState());
    }

    public void addState(int[] stateSet, Drawable drawable) {
        // A null drawable is dropped before anything is added, so specs and drawables keep the
        // same length.
        if (drawable == null) return;
        specs.add(stateSet);
        drawables.add(drawable);
        drawable.setCallback(this);
        // Picks again at once, since the new entry may match when no earlier one did.
        onStateChange(getState());
    }

    /**
     * A positive id must appear in state and a negative id's absolute value must not; an empty
     * spec matches any state. E.g. spec {A, -B} matches state {A} but not {A, B}.
     */
    private static boolean matches(int[] spec, int[] state) {
        for (int id : spec) {
            boolean set = false;
            for (int s : state) {
                if (s == Math.abs(id)) {
                    set = true;
                    break;
                }
            }
            if (set != id > 0) return false;
        }
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        Drawable next = null;
        // Stops at the first match, so an earlier entry wins over any later one, even a more
        // specific one.
        for (int i = 0; i < specs.size() && next == null; i++) {
            if (matches(specs.get(i), state)) next = drawables.get(i);
        }
        boolean changed = next != current;
        if (changed) {
            current = next;
            // Settings are copied only on a switch; a drawable that stays current keeps what it
            // already has.
            if (next != null) {
                next.setAlpha(alpha);
                next.setColorFilter(filter);
                // A null tint or mode is skipped rather than clearing the child's own.
                if (tint != null) next.setTintList(tint);
                if (tintMode != null) next.setTintMode(tintMode);
                next.setLevel(getLevel());
                next.setBounds(getBounds());
                next.setLayoutDirection(getLayoutDirection());
            }
        }
        // The state is passed on even without a switch, because the same drawable may still change
        // its look; |= keeps a switch reported as a change.
        if (next != null) changed |= next.setState(state);
        if (changed) invalidateSelf();
        return changed;
    }

    @Override
    public boolean isStateful() {
        // Always true, so the owner keeps delivering state changes that may pick another entry.
        return true;
    }

    @Override
    public boolean hasFocusStateSpecified() {
        // Looks only for that exact positive id; a negated copy in a spec does not count.
        for (int[] spec : specs) for (int id : spec) if (id == 0x0101009c) return true;
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (current != null) current.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Only the current drawable is resized; onStateChange gives a newly chosen drawable the
        // bounds when it switches.
        if (current != null) current.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        return current != null && current.setLevel(level);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (current != null) current.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        filter = colorFilter;
        if (current != null) current.setColorFilter(colorFilter);
    }

    @Override
    public ColorFilter getColorFilter() {
        return filter;
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        if (current != null) current.setTintList(tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        if (current != null) current.setTintMode(tintMode);
    }

    @Override
    public int getOpacity() {
        return current != null ? current.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // With no current drawable, the base class's padding answer is used.
        return current != null ? current.getPadding(padding) : super.getPadding(padding);
    }

    @Override
    public int getIntrinsicWidth() {
        return current != null ? current.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return current != null ? current.getIntrinsicHeight() : -1;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Invalidations from drawables that are not current are ignored, because they are not
        // drawn.
        if (who == current) invalidateSelf();
    }
}
