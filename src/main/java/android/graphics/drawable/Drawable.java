/*
 * Base for drawable objects: it keeps bounds, state set, level and layout direction, and calls the
 * onBoundsChange, onLevelChange and onStateChange hooks only when a setter sees a new value. The
 * static load method turns a resource id into a concrete drawable by value type and file name, and
 * hands XML elements to createFromXmlInner, which picks a subclass by tag and lets it inflate
 * itself. Drawables made by load remember their resources, id and theme, and getConstantState uses
 * these to build fresh copies by loading again. Redraw requests reach the owner through the
 * Callback set with setCallback.
 */
package android.graphics.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class Drawable {
    /**
     * A shared empty array that serves as the state until setState is called.
     */
    private static final int[] EMPTY_STATE = new int[0];

    /**
     * Returned directly by getBounds; editing it there bypasses onBoundsChange.
     */
    private final Rect bounds = new Rect();
    private int[] state = EMPTY_STATE;
    private int level;
    private int layoutDirection;
    /**
     * Receives invalidateSelf requests; while it is null they are dropped.
     */
    private Callback callback;
    /** Set by {@link #load}: where the drawable came from, so its constant state can reload it. */
    private Resources resources;
    private int resourceId;
    private Resources.Theme theme;

    public interface Callback {
        void invalidateDrawable(Drawable who);
    }

    public abstract static class ConstantState {
        public abstract Drawable newDrawable();

        public Drawable newDrawable(Resources res, Resources.Theme theme) {
            return newDrawable();
        }

        public abstract int getChangingConfigurations();
    }

    /** A constant state that builds its copies with the resources and theme it is given. */
    abstract static class Copy extends ConstantState {
        @Override
        public Drawable newDrawable() {
            return newDrawable(null, null);
        }

        @Override
        public abstract Drawable newDrawable(Resources res, Resources.Theme theme);

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }

    public abstract void draw(Canvas canvas);

    public abstract void setAlpha(int alpha);

    public abstract void setColorFilter(ColorFilter colorFilter);

    public abstract int getOpacity();

    public int getAlpha() {
        return 0xFF;
    }

    public ColorFilter getColorFilter() {
        return null;
    }

    /** The base element carries no attribute this runtime keeps; subclasses read their own. */
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
    }

    /** Builds the drawable an element names; the parser stands on its start tag. */
    public static Drawable createFromXmlInner(Resources r, XmlPullParser parser, AttributeSet attrs,
            Resources.Theme theme) throws XmlPullParserException, IOException {
        // The tag chooses the class; inflate then reads the element's attributes and children.
        Drawable drawable = switch (parser.getName()) {
            case "selector" -> new StateListDrawable();
            case "layer-list" -> new LayerDrawable();
            case "shape" -> new GradientDrawable();
            case "vector" -> new VectorDrawable();
            case "bitmap" -> new BitmapDrawable();
            case "color" -> new ColorDrawable();
            case "clip" -> new ClipDrawable();
            // Unknown tags fail with the parser's position in the message.
            default -> throw new XmlPullParserException(parser.getPositionDescription()
                    + ": invalid drawable tag " + parser.getName());
        };
        drawable.inflate(r, parser, attrs, theme);
        return drawable;
    }

    /**
     * Resources.getDrawable's loader: a color value gives a ColorDrawable, an XML file the
     * drawable its root element names (a color state list under res/color/ a
     * ColorStateListDrawable), any other file a decoded bitmap.
     */
    public static Drawable load(Resources res, int id, Resources.Theme theme) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so the value holds the final color or file rather than
        // an alias.
        res.getValue(id, value, true);
        Drawable drawable;
        // Any color value, whatever its integer form, becomes a solid ColorDrawable of value.data.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            drawable = new ColorDrawable(value.data);
        } else if (value.string == null) {
            // Without a file name there is nothing to parse or decode.
            throw new Resources.NotFoundException("Resource ID #0x" + Integer.toHexString(id) + " is not a drawable");
        } else if (value.string.toString().endsWith(".xml")) {
            // XML under res/color is a color state list, not a drawable element.
            if (value.string.toString().startsWith("res/color")) {
                drawable = new ColorStateListDrawable(res.getColorStateList(id, theme));
            } else {
                try (XmlResourceParser parser = res.getXml(id)) {
                    int type;
                    // Skips everything before the root element; an empty document ends the loop
                    // without a start tag and fails below.
                    do {
                        type = parser.next();
                    } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
                    if (type != XmlPullParser.START_TAG) throw new XmlPullParserException("No start tag found");
                    drawable = createFromXmlInner(res, parser, Xml.asAttributeSet(parser), theme);
                } catch (XmlPullParserException | IOException e) {
                    // Parse and read errors are rethrown as NotFoundException, with the original
                    // error as the cause.
                    var error = new Resources.NotFoundException("Drawable resource ID #0x" + Integer.toHexString(id));
                    error.initCause(e);
                    throw error;
                }
            }
        } else {
            try (var in = res.openRawResource(id)) {
                var bitmap = BitmapFactory.decodeResourceStream(res, value, in, null, null);
                if (bitmap == null) {
                    throw new Resources.NotFoundException("snx: cannot decode drawable " + value.string);
                }
                // A bitmap carrying a nine-patch chunk becomes a stretchable NinePatchDrawable; a
                // plain one becomes a BitmapDrawable.
                byte[] chunk = bitmap.getNinePatchChunk();
                drawable = chunk == null ? new BitmapDrawable(res, bitmap)
                    : new NinePatchDrawable(res, bitmap, chunk, null, value.string.toString());
            } catch (IOException e) {
                var error = new Resources.NotFoundException("Drawable resource ID #0x" + Integer.toHexString(id));
                error.initCause(e);
                throw error;
            }
        }
        // Recorded only after a successful build, so fromResource and getConstantState see a
        // complete source.
        drawable.resources = res;
        drawable.resourceId = id;
        drawable.theme = theme;
        return drawable;
    }

    /** Whether {@link #load} made this drawable. */
    boolean fromResource() {
        return resources != null;
    }

    /** A drawable loaded from a resource reloads it; others have no constant state. */
    public ConstantState getConstantState() {
        if (!fromResource()) return null;
        final Resources res = resources;
        final int id = resourceId;
        final Resources.Theme loadTheme = theme;
        // Each call makes a new state object, and every newDrawable loads the resource again,
        // giving a separate drawable rather than a shared one.
        return new Copy() {
            @Override
            public Drawable newDrawable(Resources r, Resources.Theme t) {
                // Null arguments fall back to the resources and theme the original was loaded
                // with.
                return load(r != null ? r : res, id, t != null ? t : loadTheme);
            }
        };
    }

    /**
     * Returns itself; no copy is made.
     */
    public Drawable mutate() {
        return this;
    }

    public final Rect getBounds() {
        return bounds;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        // Unchanged bounds skip the hook, so repeated layout passes with the same bounds do no
        // work.
        if (bounds.left != left || bounds.top != top || bounds.right != right || bounds.bottom != bottom) {
            bounds.set(left, top, right, bottom);
            onBoundsChange(bounds);
        }
    }

    public void setBounds(Rect bounds) {
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    protected void onBoundsChange(Rect bounds) {
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void invalidateSelf() {
        if (callback != null) callback.invalidateDrawable(this);
    }

    public int getLayoutDirection() {
        return layoutDirection;
    }

    public boolean setLayoutDirection(int layoutDirection) {
        // Returns whether the direction changed.
        if (this.layoutDirection == layoutDirection) return false;
        this.layoutDirection = layoutDirection;
        return true;
    }

    public final int getLevel() {
        return level;
    }

    public final boolean setLevel(int level) {
        // The same level returns false without calling the hook.
        if (this.level == level) return false;
        this.level = level;
        return onLevelChange(level);
    }

    protected boolean onLevelChange(int level) {
        return false;
    }

    public int[] getState() {
        return state;
    }

    public boolean setState(int[] stateSet) {
        // Compares contents, so an equal array that is a different object is not a change; the
        // given array itself is kept.
        if (Arrays.equals(state, stateSet)) return false;
        state = stateSet;
        return onStateChange(stateSet);
    }

    protected boolean onStateChange(int[] state) {
        return false;
    }

    public boolean isStateful() {
        return false;
    }

    public boolean hasFocusStateSpecified() {
        return false;
    }

    public boolean getPadding(Rect padding) {
        // Zero padding and false mean this drawable asks for none.
        padding.set(0, 0, 0, 0);
        return false;
    }

    public int getIntrinsicWidth() {
        // -1 means there is no intrinsic size.
        return -1;
    }

    public int getIntrinsicHeight() {
        return -1;
    }

    /** By default the bounds, fully transparent, so no shadow is cast. */
    public void getOutline(Outline outline) {
        outline.setRect(bounds);
        outline.setAlpha(0);
    }

    /** Tinting is the business of the subclasses that support it. */
    public void setTintList(ColorStateList tint) {
    }

    public void setTintMode(PorterDuff.Mode tintMode) {
    }

    public boolean isAutoMirrored() {
        return false;
    }

    public void setAutoMirrored(boolean mirrored) {
    }
}
