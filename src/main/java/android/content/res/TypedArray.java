/*
 * Turns the raw attribute records stored in data into typed answers. Each getter first reads the
 * type slot through type(), which also refuses a recycled array. It then returns a default for a
 * null type, decodes the data slot directly, or hands the record to Resources for colors and
 * drawables. String values are looked up lazily in a pool chosen by the asset cookie: the
 * AssetManager's pool, or the pool of the parser held in xml. The package-private fields are
 * filled from outside before the getters are used, and recycle ends the array's use.
 */
package android.content.res;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Attribute values retrieved by Resources or a Theme: 7 ints per index (type, data, asset cookie,
 * resource id, changing configurations, density, source style), as AssetManager fills them.
 */
public class TypedArray {
    /**
     * Supplies the asset pool, display metrics and color and drawable loading used by the
     * conversions.
     */
    private final Resources resources;
    /**
     * Set only by recycle; type() checks it, so every getter except getPositionDescription throws
     * afterwards.
     */
    private boolean recycled;
    int[] data;
    /** [0] = how many indices have a value, then those indices. */
    int[] indices;
    /**
     * Parser the values came from; needed for strings with a negative cookie and for position
     * text, and cleared on recycle.
     */
    XmlBlock.Parser xml;
    Resources.Theme theme;

    /**
     * Each index takes 7 slots, so index 3 occupies data[21..27]; indices gets one extra slot for
     * its leading count.
     */
    private TypedArray(Resources resources, int length) {
        this.resources = resources;
        data = new int[7 * length];
        indices = new int[length + 1];
    }

    /**
     * Always builds a new array; nothing is pooled or reused.
     */
    public static TypedArray obtain(Resources res, int length) {
        return new TypedArray(res, length);
    }

    private int type(int index) {
        if (recycled)
            throw new RuntimeException("snx: cannot make calls to a recycled instance!");
        return data[7 * index];
    }

    private int data(int index) {
        return data[7 * index + 1];
    }

    private boolean isInt(int type) {
        return type >= TypedValue.TYPE_FIRST_INT && type <= TypedValue.TYPE_LAST_INT;
    }

    private RuntimeException unresolved(int index) {
        return new UnsupportedOperationException("Failed to resolve attribute at index " + index + ": " + peekValue(index));
    }

    /**
     * Reports an unresolved attribute for TYPE_ATTRIBUTE, otherwise the raw type in hex, e.g.
     * type=0x5 for a dimension requested as an integer.
     */
    private RuntimeException bad(int index, String what) {
        return type(index) == TypedValue.TYPE_ATTRIBUTE ? unresolved(index) : new UnsupportedOperationException(
                "Can't convert value at index " + index + " to " + what + ": type=0x" + Integer.toHexString(type(index)));
    }

    /**
     * Slot 2 is the asset cookie and the data slot is the pool index; a negative cookie selects
     * the parser's pool and gives null when no parser is set.
     */
    private CharSequence pooled(int index) {
        int cookie = data[7 * index + 2];
        return cookie < 0 ? (xml != null ? xml.getPooledString(data(index)) : null)
                : resources.getAssets().getPooledString(cookie, data(index));
    }

    public CharSequence getText(int index) {
        int type = type(index);
        if (type == TypedValue.TYPE_NULL)
            return null;
        if (type == TypedValue.TYPE_STRING)
            return pooled(index);
        // Any other type is rendered through TypedValue's own text conversion.
        return peekValue(index).coerceToString();
    }

    public String getString(int index) {
        var s = getText(index);
        return s == null ? null : s.toString();
    }

    public boolean hasValue(int index) {
        return type(index) != TypedValue.TYPE_NULL;
    }

    public TypedValue peekValue(int index) {
        if (type(index) == TypedValue.TYPE_NULL)
            return null;

        var v = new TypedValue();
        int o = 7 * index;
        v.type = data[o];
        v.data = data[o + 1];
        v.assetCookie = data[o + 2];
        v.resourceId = data[o + 3];
        v.changingConfigurations = data[o + 4];
        v.density = data[o + 5];
        v.string = v.type == TypedValue.TYPE_STRING ? pooled(index) : null;
        return v;
    }

    public int getResourceId(int index, int defValue) {
        // Slot 3 holds the resource id the value came from; 0 counts as no id and yields defValue.
        int id = data[7 * index + 3];
        return type(index) != TypedValue.TYPE_NULL && id != 0 ? id : defValue;
    }

    public int getInt(int index, int defValue) {
        int type = type(index);
        if (type == TypedValue.TYPE_NULL)
            return defValue;
        if (isInt(type))
            return data(index);
        if (type != TypedValue.TYPE_STRING)
            throw bad(index, "integer");
        try {
            // as XML text: decimal, 0x hex, # hex or 0 octal
            var s = getString(index).trim();
            // Parsing as long keeps 32-bit hex colors: "#ffffffff" is 4294967295 and the int cast
            // gives -1, while Long.decode turns "0x10" into 16 and "010" into 8.
            long v = s.startsWith("#") ? Long.parseLong(s.substring(1), 16) : Long.decode(s);
            return (int) v;
        } catch (RuntimeException x) {
            return defValue;
        }
    }

    public boolean getBoolean(int index, boolean defValue) {
        int type = type(index);
        if (type == TypedValue.TYPE_NULL)
            return defValue;
        if (isInt(type))
            return data(index) != 0;
        if (type != TypedValue.TYPE_STRING)
            throw bad(index, "boolean");
        var s = getString(index);
        // Only "1" and "true" in any case count as true; any other text is false.
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    public float getFloat(int index, float defValue) {
        int type = type(index);
        if (type == TypedValue.TYPE_NULL)
            return defValue;
        if (type == TypedValue.TYPE_FLOAT)
            return Float.intBitsToFloat(data(index));
        // Integer data, colors included, is widened to float, not reinterpreted as float bits.
        if (isInt(type))
            return data(index);
        // An unresolved attribute skips the text path so bad() reports it; other types are parsed
        // from their text, and Float.parseFloat throws on text that is not a number.
        var s = type == TypedValue.TYPE_ATTRIBUTE ? null : getText(index);
        if (s == null)
            throw bad(index, "float");
        return Float.parseFloat(s.toString());
    }

    public int getColor(int index, int defValue) {
        int type = type(index);
        if (type == TypedValue.TYPE_NULL)
            return defValue;
        // Color ints lie in the int type range and come back as stored, e.g. 0xff0000ff.
        if (isInt(type))
            return data(index);
        if (type != TypedValue.TYPE_STRING)
            throw bad(index, "color");
        // A string value goes to Resources as a color state list, with its resource id and the
        // theme, and only the default color is kept.
        var v = peekValue(index);
        return resources.loadColorStateList(v, v.resourceId, theme).getDefaultColor();
    }

    public ColorStateList getColorStateList(int index) {
        int type = type(index);
        if (type == TypedValue.TYPE_NULL)
            return null;
        if (type == TypedValue.TYPE_ATTRIBUTE)
            throw unresolved(index);
        var v = peekValue(index);
        return resources.loadColorStateList(v, v.resourceId, theme);
    }

    public float getDimension(int index, float defValue) {
        int type = type(index);
        if (type == TypedValue.TYPE_NULL)
            return defValue;
        if (type == TypedValue.TYPE_DIMENSION)
            return TypedValue.complexToDimension(data(index), resources.getDisplayMetrics());
        // gradient centres and radii may be plain floats
        if (type == TypedValue.TYPE_FLOAT)
            return Float.intBitsToFloat(data(index));
        throw bad(index, "dimension");
    }

    public int getDimensionPixelOffset(int index, int defValue) {
        int type = type(index);
        if (type == TypedValue.TYPE_NULL)
            return defValue;
        if (type == TypedValue.TYPE_DIMENSION)
            return TypedValue.complexToDimensionPixelOffset(data(index), resources.getDisplayMetrics());
        throw bad(index, "dimension");
    }

    public int getDimensionPixelSize(int index, int defValue) {
        int type = type(index);
        if (type == TypedValue.TYPE_NULL)
            return defValue;
        if (type == TypedValue.TYPE_DIMENSION)
            return TypedValue.complexToDimensionPixelSize(data(index), resources.getDisplayMetrics());
        throw bad(index, "dimension");
    }

    /** A dimension or one of the size constants (MATCH_PARENT -1, WRAP_CONTENT -2). */
    public int getLayoutDimension(int index, String name) {
        int type = type(index);
        // Enum values such as match_parent are stored as int data, so -1 comes back unchanged.
        if (isInt(type))
            return data(index);
        if (type == TypedValue.TYPE_DIMENSION)
            return TypedValue.complexToDimensionPixelSize(data(index), resources.getDisplayMetrics());
        if (type == TypedValue.TYPE_ATTRIBUTE)
            throw unresolved(index);
        // A missing value also ends here, since TYPE_NULL is neither an int nor a dimension.
        throw new UnsupportedOperationException(getPositionDescription() + ": You must supply a " + name + " attribute.");
    }

    public Drawable getDrawable(int index) {
        int type = type(index);
        if (type == TypedValue.TYPE_NULL)
            return null;
        if (type == TypedValue.TYPE_ATTRIBUTE)
            throw unresolved(index);
        // A non-zero resource id takes precedence over the type, so a value that came from a
        // resource is loaded as that resource's drawable.
        int id = data[7 * index + 3];
        if (id != 0)
            return resources.getDrawable(id, theme);
        // an inline color, written in the XML or the style itself
        if (type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT)
            return new ColorDrawable(data(index));
        throw new UnsupportedOperationException("Can't convert value at index " + index + " to a drawable: " + peekValue(index));
    }

    public String getPositionDescription() {
        // Still usable after recycle, when xml is null and the text is "<internal>".
        return xml != null ? xml.getPositionDescription() : "<internal>";
    }

    public void recycle() {
        // No pool: a recycled array only refuses further use, as the platform's does.
        recycled = true;
        xml = null;
        theme = null;
    }
}
