/*
 * Resources looks up resource values by id through an AssetManager and turns them into strings,
 * numbers, dimensions, colors, arrays, XML parsers, streams and drawables. Each instance keeps its
 * own Configuration and DisplayMetrics, copies them into its asset manager, and registers itself
 * in a weak set so deviceChanged can push new screen sizes and orientation to every live instance.
 * Array and plural resources come back from the asset manager as flat int arrays of eight-int
 * entries, which the bag helpers decode. Values that name files hold a path that is read from the
 * APK. The inner Theme wraps a theme handle created by the asset manager and destroyed through a
 * shared Cleaner once the Theme is unreachable.
 */
package android.content.res;

import android.graphics.Movie;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.icu.text.PluralRules;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Cleaner;
import java.util.Locale;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import snx.android.Apk;
import snx.android.Device;

public class Resources {
    private static Resources system;
    public static final int ID_NULL = 0;
    /**
     * One Cleaner for the whole class; each Theme registers its release action here.
     */
    private static final Cleaner CLEANER = Cleaner.create();

    /**
     * Lazily builds the shared instance from the APK asset manager and the device metrics and
     * configuration; the class lock makes concurrent first calls create only one.
     */
    public static Resources getSystem() {
        synchronized(Resources.class) {

            if (system == null)
                system = new Resources(AssetManager.forApk(), Device.metrics(), Device.configuration());

            return system;
        }
    }

    private final AssetManager assets;
    /**
     * Both objects are owned by this instance and are only overwritten in place through setTo, so
     * references handed out by the getters keep seeing later updates.
     */
    private final DisplayMetrics metrics = new DisplayMetrics();
    private final Configuration configuration = new Configuration();
    /**
     * Stays null for instances built with the three-argument constructor; getClassLoader then
     * falls back to this class's loader.
     */
    private ClassLoader classLoader;

    public Resources(AssetManager assets, DisplayMetrics metrics, Configuration configuration) {

        this.assets = assets;

        // Runs before registration so deviceChanged never sees an instance whose asset manager has
        // not yet been given a configuration.
        updateConfiguration(configuration, metrics);

        // Writes to ALL are synchronized because WeakHashMap is not thread-safe.
        synchronized(ALL) {
            ALL.put(this, true);
        }
    }

    /**
     * Weak keys let instances be collected normally; the Boolean value carries no meaning and the
     * map serves as a set.
     */
    private final static WeakHashMap<Resources,Boolean> ALL = new WeakHashMap<>();

    /**
     * Only orientation, screen size in dp, smallest width, screen layout and pixel width and
     * height are taken from the arguments; every other field of each instance's configuration and
     * metrics is kept.
     */
    static public void deviceChanged(Configuration configuration, DisplayMetrics displayMetrics) {
        Resources[] resources;

        synchronized(ALL) {
            // The keys are copied to an array under the lock so the per-instance updates below run
            // without holding ALL and cannot collide with a constructor adding to the map.
            resources = ALL.keySet().toArray(new Resources[0]);
        }

        for (Resources r : resources) {
            // Locking r keeps the copy-modify-update sequence atomic against other
            // updateConfiguration calls; the nested lock inside updateConfiguration is reentrant.
            synchronized(r) {

                // Works on copies so the passed objects are not mutated and r's own fields change
                // only inside updateConfiguration.
                var config = new Configuration(r.configuration);

                config.orientation = configuration.orientation;
                config.screenWidthDp = configuration.screenWidthDp;
                config.screenHeightDp = configuration.screenHeightDp;
                config.smallestScreenWidthDp = configuration.smallestScreenWidthDp;
                config.screenLayout = configuration.screenLayout;

                var metrics = new DisplayMetrics();
                metrics.setTo(r.metrics);
                metrics.widthPixels = displayMetrics.widthPixels;
                metrics.heightPixels = displayMetrics.heightPixels;

                r.updateConfiguration(config, metrics);
            }
        }
    }

    /**
     * Uses the same device defaults as getSystem but remembers a class loader for getClassLoader.
     */
    public Resources(ClassLoader classLoader) {
        this(AssetManager.forApk(), Device.metrics(), Device.configuration());
        this.classLoader = classLoader;
    }
    public final AssetManager getAssets() {
        return assets;
    }
    public ClassLoader getClassLoader() {
        return classLoader != null? classLoader:this.getClass().getClassLoader();
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public DisplayMetrics getDisplayMetrics() {
        return metrics;
    }

    /**
     * A null argument keeps the current value, so callers may update only one of the two; the
     * asset manager is always told the resulting pair, even when both are null.
     */
    @Deprecated
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {

        synchronized (this) {
            if (config != null)
                this.configuration.setTo(config);
            if (metrics != null)
                this.metrics.setTo(metrics);
            assets.setConfiguration(this.configuration, this.metrics);
        }
    }

    public static class NotFoundException extends RuntimeException {
        public NotFoundException() {
        }

        public NotFoundException(String name) {
            super(name);
        }

        public NotFoundException(String name, Exception cause) {
            super(name, cause);
        }
    }

    /**
     * Shared message for ids that do not resolve, such as "Resource ID #0x7f010000" for id
     * 0x7f010000.
     */
    private static NotFoundException notFound(int id) {
        return new NotFoundException("Resource ID #0x" + Integer.toHexString(id));
    }

    /**
     * The asset manager fills outValue and reports success; on false the id is treated as missing
     * rather than returning a half-filled value.
     */
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) throws NotFoundException {

        if (!assets.getResourceValue(id, outValue, resolveRefs))
            throw notFound(id);
    }

    /**
     * The name is looked up with a default type of string, so a bare name is only found among
     * string resources, while a "type/name" form overrides it.
     */
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException {

        int id = getIdentifier(name, "string", null);

        if (id == ID_NULL)
            throw new NotFoundException("String resource name " + name);

        getValue(id, outValue, resolveRefs);
    }

    public void getValueForDensity(int id, int density, TypedValue outValue, boolean resolveRefs) {
        // the density is ignored
        getValue(id, outValue, resolveRefs);
    }

    /**
     * Convenience used by the typed getters: always resolves references, so the returned type is
     * that of the final value.
     */
    TypedValue value(int id) {
        var value = new TypedValue();
        getValue(id, value, true);
        return value;
    }

    public CharSequence getText(int id) throws NotFoundException {

        TypedValue value = value(id);

        // Only string-typed values are accepted; a resource that resolves to an int or dimension
        // is reported as not found.
        if (value.type != TypedValue.TYPE_STRING || value.string == null)
            throw new NotFoundException("String resource ID #0x" + Integer.toHexString(id));

        return value.string;
    }

    /**
     * Unlike getText(int), a missing id or a non-string type yields def instead of an exception.
     */
    public CharSequence getText(int id, CharSequence def) {

        TypedValue value = new TypedValue();
        return !assets.getResourceValue(id, value, true) || value.type != TypedValue.TYPE_STRING ? def : value.string;
    }

    public String getString(int id) throws NotFoundException {
        return getText(id).toString();
    }

    /**
     * Formats with the configuration's first locale, falling back to the JVM default locale when
     * that slot is null.
     */
    public String getString(int id, Object... args) throws NotFoundException {
        return String.format(configuration.getLocales().get(0) != null ? configuration.getLocales().get(0)
                : Locale.getDefault(), getString(id), args);
    }

    /**
     * The plural category comes from ICU PluralRules for the configuration's locale, so for
     * English a quantity of 1 selects "one" and 5 selects "other".
     */
    public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {

        Locale locale = configuration.getLocales().get(0);

        if (locale == null)
            locale = Locale.getDefault();

        String item = PluralRules.forLocale(locale).select(quantity);

        int[] bag = bag(id);

        // A negative index means the plural bag has neither the requested category nor "other".
        int index = quantityEntry(bag, item);

        if (index >= 0)
            return bagString(bag, index);

        throw new NotFoundException("Plural resource ID #0x" + Integer.toHexString(id) + " quantity=" + quantity + " item=" + item);
    }

    /**
     * Scans the bag's eight-int entries for the key of the requested category and returns its
     * start index; if it is absent, the index of the last "other" entry seen is returned, or -1
     * when there is none. For a 16-int bag with "other" at 0 and "one" at 8, asking for "one"
     * returns 8 and asking for "few" returns 0.
     */
    static int quantityEntry(int[] bag, String item) {

        // attribute ids of the plural quantities; 16777220 is "other"
        int n = switch (item) {
            case "zero" -> 16777221;
            case "one" -> 16777222;
            case "two" -> 16777223;
            case "few" -> 16777224;
            case "many" -> 16777225;
            default -> 16777220;
        };

        int other = -1;

        // The step of eight matches the entry size used by every bag decoder here; bag[i] is the
        // entry's key.
        for (int i = 0; i < bag.length; i += 4 * 2) {
            if (bag[i] == n)
                return i;

            if (bag[i] == 16777220)
                other = i;
        }

        return other;
    }

    public String getQuantityString(int id, int quantity) {
        return getQuantityText(id, quantity).toString();
    }

    /**
     * Formats with the JVM default locale, not the configuration's locale used by getString(int,
     * Object...).
     */
    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        return String.format(getQuantityString(id, quantity), formatArgs);
    }

    /**
     * Shared entry for array and plural lookups; a null bag from the asset manager becomes a
     * NotFoundException.
     */
    int[] bag(int id) {
        var bag = assets.getBag(id);

        if (bag == null)
            throw notFound(id);

        return bag;
    }

    // only string entries are returned, read from the string pool
    private CharSequence bagString(int[] bag, int index) {
        // Any other type gives null instead of throwing.
        return bag[index+1] == TypedValue.TYPE_STRING? assets.getPooledString(bag[index+3], bag[index+2]):null;
    }

    /**
     * Entry count is bag length over eight, so a 24-int bag gives three items; non-string items
     * appear as null slots.
     */
    public CharSequence[] getTextArray(int id) throws NotFoundException {

        int[] bag = bag(id);

        CharSequence[] sequences = new CharSequence[bag.length / 4 / 2];

        for (int i = 0; i < sequences.length; i ++)
            sequences[i] = bagString(bag, i*4*2);

        return sequences;
    }

    /**
     * Same decoding as getTextArray, converting each item to String while keeping null slots.
     */
    public String[] getStringArray(int id) throws NotFoundException {

        var bag = bag(id);

        String[] strings = new String[bag.length / 4 / 2];

        for (int i = 0; i < strings.length; i ++) {
            var s = bagString(bag, i * 4 * 2);
            strings[i] = s == null? null:s.toString();
        }

        return strings;
    }

    /**
     * Reads the data word at offset 2 of each eight-int entry without checking its type, so string
     * entries yield their raw data word.
     */
    public int[] getIntArray(int id) throws NotFoundException {

        int[] bag = bag(id);

        int[] ints = new int[bag.length / 4 / 2];

        for (int i = 0; i < ints.length; i ++)
            ints[i] = bag[i*8 + 2];

        return ints;
    }

    /**
     * Each entry's seven ints after the key are copied into the TypedArray's seven-int slot; an
     * entry whose first copied word, the type, is nonzero has its index appended to indices, whose
     * element 0 holds the running count. For entries typed string, 0 and int, indices becomes a
     * count of 2 followed by 0 and 2.
     */
    public TypedArray obtainTypedArray(int id) throws NotFoundException {

        var bag = bag(id);

        int n = bag.length / 4 / 2;

        var t = TypedArray.obtain(this, n);

        for (int i = 0; i < n; i ++) {
            // The key at offset 0 is skipped, so slot i*7 starts with the entry's type word.
            System.arraycopy(bag, i * 8 + 1, t.data, i * 7, 7);

            if (t.data[i*7] != 0)
                t.indices[++ t.indices[0]] = i;
        }

        return t;
    }

    public int getInteger(int id) throws NotFoundException {

        TypedValue value = value(id);

        // Accepts every type in the int range, which includes booleans and colors, and returns the
        // raw data word.
        if (value.type < TypedValue.TYPE_FIRST_INT || value.type > TypedValue.TYPE_LAST_INT)
            throw new NotFoundException("Resource ID #0x" + Integer.toHexString(id) + " type #0x"
                    + Integer.toHexString(value.type) + " is not valid");

        return value.data;
    }

    /**
     * Any nonzero data counts as true, so an integer resource of 2 also reads as true.
     */
    public boolean getBoolean(int id) throws NotFoundException {
        return getInteger(id) != 0;
    }

    public float getFloat(int id) {

        TypedValue value = value(id);

        if (value.type != TypedValue.TYPE_FLOAT)
            throw new NotFoundException("Resource ID #0x" + Integer.toHexString(id) + " is not a float");

        return value.getFloat();
    }

    /**
     * Does not check the value type; the data word is decoded as a complex fraction against base
     * and pbase.
     */
    public float getFraction(int id, int base, int pbase) {
        return TypedValue.complexToFraction(value(id).data, base, pbase);
    }

    /**
     * Dimension getters share the same type check and differ only in the TypedValue conversion: a
     * float here, a truncated offset next, and a rounded size that is at least one pixel for
     * nonzero values after that.
     */
    public float getDimension(int id) throws NotFoundException {

        TypedValue value = value(id);

        if (value.type != TypedValue.TYPE_DIMENSION)
            throw new NotFoundException("Resource ID #0x" + Integer.toHexString(id) + " is not a dimension");

        return TypedValue.complexToDimension(value.data, metrics);
    }

    public int getDimensionPixelOffset(int id) throws NotFoundException {

        TypedValue value = value(id);

        if (value.type != TypedValue.TYPE_DIMENSION)
            throw new NotFoundException("Resource ID #0x" + Integer.toHexString(id) + " is not a dimension");

        return TypedValue.complexToDimensionPixelOffset(value.data, metrics);
    }

    public int getDimensionPixelSize(int id) throws NotFoundException {

        TypedValue value = value(id);

        if (value.type != TypedValue.TYPE_DIMENSION)
            throw new NotFoundException("Resource ID #0x" + Integer.toHexString(id) + " is not a dimension");

        return TypedValue.complexToDimensionPixelSize(value.data, metrics);
    }

    @Deprecated
    public int getColor(int id) throws NotFoundException {
        return getColor(id, null);
    }
    /**
     * Plain int-range values are returned directly; a string value is taken as a color state list
     * file and its default color is returned.
     */
    public int getColor(int id, Theme theme) throws NotFoundException {

        TypedValue value = value(id);

        if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT)
            return value.data;

        if (value.type == TypedValue.TYPE_STRING)
            return loadColorStateList(value, id, theme).getDefaultColor();

        throw new NotFoundException("Resource ID #0x" + Integer.toHexString(id) + " type #0x"
                + Integer.toHexString(value.type) + " is not valid");
    }

    @Deprecated
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        return getColorStateList(id, null);
    }

    public ColorStateList getColorStateList(int id, Theme theme) throws NotFoundException {
        return loadColorStateList(value(id), id, theme);
    }

    /**
     * Color ints become a single-color list; a string path ending in ".xml" is parsed as a color
     * state list file; any other type, or a string path without that suffix, is reported as not
     * found.
     */
    ColorStateList loadColorStateList(TypedValue value, int id, Theme theme) {
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT)
            return ColorStateList.valueOf(value.data);

        // try-with-resources closes the parser on both success and failure, and any parse error is
        // wrapped with the file name and id while keeping the cause.
        if (value.type == TypedValue.TYPE_STRING && value.string != null && value.string.toString().endsWith(".xml"))
            try (var parser = getXmlFile(value.string.toString())) {
                return ColorStateList.createFromXml(this, parser, theme);
            } catch (Exception x) {
                throw new NotFoundException("File " + value.string + " from color state list resource ID #0x" + Integer.toHexString(id), x);
            }

        throw notFound(id);
    }

    public Drawable getDrawable(int id) throws NotFoundException {
        return getDrawable(id, null);
    }

    /**
     * Loading, including theme handling, is delegated to Drawable.load with this instance and the
     * theme.
     */
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        return Drawable.load(this, id, theme);
    }

    public Drawable getDrawableForDensity(int id, int density) throws NotFoundException {
        return getDrawableForDensity(id, density, null);
    }

    /**
     * The raw resource is fully in memory, so closing it after decoding releases nothing external;
     * a close failure is ignored so the decoded movie is still returned.
     */
    public Movie getMovie(int id) throws NotFoundException {

        var is = openRawResource(id);
        var m = Movie.decodeStream(is);
        try {
            is.close();
        } catch (IOException x) {
        }

        return m;
    }

    /**
     * Attribute ids requested by parseBundleExtra: the first is read as the extra's name, the
     * second as its value.
     */
    static private final int ATTR_NAME = 0x01010003, ATTR_VALUE = 0x01010024;

    /**
     * Reads one name and value pair from an extra element into outBundle; a missing name, a
     * missing value or an unsupported value type throws with the parser's position, and the
     * TypedArray is recycled on every exit path.
     */
    public void parseBundleExtra(String tagName, AttributeSet attrs, Bundle outBundle) throws XmlPullParserException {

        TypedArray sa = obtainAttributes(attrs, new int[]{ATTR_NAME, ATTR_VALUE});

        String name = sa.getString(0);
        if (name == null) {
            sa.recycle();
            throw new XmlPullParserException("<" + tagName + "> requires an android:name attribute at "
                    + attrs.getPositionDescription());
        }

        TypedValue v = sa.peekValue(1);
        if (v == null) {
            sa.recycle();
            throw new XmlPullParserException("<" + tagName + "> requires an android:value or android:resource attribute at "
                    + attrs.getPositionDescription());
        }

        // The boolean type lies inside the int range, so it is tested before the int range;
        // otherwise booleans would be stored as ints.
        if (v.type == TypedValue.TYPE_STRING) {
            outBundle.putCharSequence(name, v.coerceToString());
        } else if (v.type == TypedValue.TYPE_INT_BOOLEAN) {
            outBundle.putBoolean(name, v.data != 0);
        } else if (v.type >= TypedValue.TYPE_FIRST_INT && v.type <= TypedValue.TYPE_LAST_INT) {
            outBundle.putInt(name, v.data);
        } else if (v.type == TypedValue.TYPE_FLOAT) {
            outBundle.putFloat(name, v.getFloat());
        } else {
            sa.recycle();
            throw new XmlPullParserException("<" + tagName
                    + "> only supports string, integer, float, color, and boolean at "
                    + attrs.getPositionDescription());
        }

        sa.recycle();
    }

    /**
     * Walks the children of the element the parser is on, stopping at END_DOCUMENT or at the end
     * tag back at the starting depth; only direct children named "extra" are read, and each
     * child's subtree is skipped so nested elements are never treated as extras.
     */
    public void parseBundleExtras(XmlResourceParser parser, Bundle outBundle) throws XmlPullParserException, IOException {

        int outerDepth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {

            if (type == XmlPullParser.START_TAG) {
                if (parser.getName().equals("extra")) {
                    parseBundleExtra("extra", parser, outBundle);
                }

                // Skip the rest of the current element
                int currentDepth = parser.getDepth();
                // At an END_TAG the parser's depth is that of the element being closed, so this
                // loop stops exactly at the child's own end tag.
                while (((type = parser.next()) != XmlPullParser.END_DOCUMENT
                        && (type != XmlPullParser.END_TAG || parser.getDepth() > currentDepth))) {
                }
            }
        }
    }

    /**
     * The density argument has no effect; this is the same as getDrawable(id, theme).
     */
    public Drawable getDrawableForDensity(int id, int density, Theme theme) {
        return getDrawable(id, theme);
    }

    public Typeface getFont(int id) throws NotFoundException {
        return Typeface.DEFAULT;
    }

    /**
     * Reads the whole file from the APK into memory and wraps it in an XmlBlock parser; a missing
     * file is reported as NotFoundException naming the path.
     */
    XmlResourceParser getXmlFile(String fileName) {

        var data = Apk.read(fileName);

        if (data == null)
            throw new NotFoundException("File " + fileName);

        return new XmlBlock(data).newParser();
    }

    public XmlResourceParser getXml(int id) throws NotFoundException {
        return loadXml(id, "xml");
    }

    public XmlResourceParser getLayout(int id) throws NotFoundException {
        return loadXml(id, "layout");
    }

    public XmlResourceParser getAnimation(int id) throws NotFoundException {
        return loadXml(id, "anim");
    }

    /**
     * Shared by getXml, getLayout and getAnimation; kind only appears in the error message, so any
     * string-valued id is opened as an XML file regardless of its resource type.
     */
    XmlResourceParser loadXml(int id, String kind) {

        TypedValue value = value(id);

        if (value.type != TypedValue.TYPE_STRING || value.string == null)
            throw new NotFoundException("Resource ID #0x" + Integer.toHexString(id) + " (" + kind + ") is not an XML file");

        return getXmlFile(value.string.toString());
    }

    /**
     * The value must resolve to a string holding a file path inside the APK; the file is read
     * completely and served from a byte array.
     */
    public InputStream openRawResource(int id) throws NotFoundException {

        var value = value(id);

        var data = value.type == TypedValue.TYPE_STRING && value.string != null ?
                Apk.read(value.string.toString()) : null;

        if (data == null)
            throw notFound(id);

        return new ByteArrayInputStream(data);
    }

    /**
     * outValue receives the resolved value before the stream is opened.
     */
    public InputStream openRawResource(int id, TypedValue value) throws NotFoundException {
        getValue(id, value, true);
        return openRawResource(id);
    }

    public AssetFileDescriptor openRawResourceFd(int id) throws NotFoundException {
        throw new NotFoundException("snx: openRawResourceFd of a resource");
    }

    public int getIdentifier(String name, String defType, String defPackage) {

        if (name == null)
            return ID_NULL;

        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException ex) {
            if (name.startsWith("@"))
                name = name.substring(1);

            int s = name.indexOf(':');

            if (s >= 0) {
                defPackage = name.substring(0, s);
                name = name.substring(s+1);
            }

            s = name.indexOf('/');

            if (s >= 0) {
                defType = name.substring(0, s);
                name = name.substring(s + 1);
            }

            // Without a type from either the name or defType, no lookup is made and ID_NULL is
            // returned.
            return defType == null? ID_NULL: assets.getResourceIdentifier(name, defType, defPackage);
        }
    }

    /**
     * The three helpers below split the full name in the "package:type/entry" form, so
     * "app:string/title" gives "app", "string" and "title".
     */
    public String getResourceName(int id) throws NotFoundException {

        String res = assets.getResourceName(id);

        if (res == null)
            throw new NotFoundException("Unable to find resource ID #0x" + Integer.toHexString(id));

        return res;
    }

    public String getResourcePackageName(int id) throws NotFoundException {

        var r = getResourceName(id);
        return r.substring(0, r.indexOf(':'));
    }

    public String getResourceTypeName(int id) throws NotFoundException {

        var r = getResourceName(id);
        return r.substring(r.indexOf(':') + 1, r.indexOf('/'));
    }

    public String getResourceEntryName(int id) throws NotFoundException {

        var r = getResourceName(id);
        return r.substring(r.indexOf('/') + 1);
    }

    public final Theme newTheme() {
        return new Theme(this);
    }

    /**
     * Only an XmlBlock.Parser gives the asset manager access to the XML attributes; any other
     * AttributeSet is passed as null.
     */
    public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {

        var ta = TypedArray.obtain(this, attrs.length);

        var parser = set instanceof XmlBlock.Parser xp ? xp : null;

        // The asset manager writes values into ta.data and the populated attribute positions into
        // ta.indices.
        assets.retrieveAttributes(parser, attrs, ta.data, ta.indices);

        ta.xml = parser;
        return ta;
    }

    public void flushLayoutCache() {
    }

    public final class Theme {
        /**
         * Theme handle allocated by the asset manager; every theme operation passes it back to the
         * same asset manager.
         */
        private final long handle;

        // destroys the native theme once the Theme is unreachable
        private record Release(AssetManager assets, long handle) implements Runnable {
            public void run() {
                assets.destroyTheme(handle);
            }
        }

        /**
         * The asset manager used is the enclosing instance's, not the owner argument's.
         */
        Theme(Resources owner) {
            this.handle = assets.createTheme();
            CLEANER.register(this, new Release(assets, handle));
        }

        long handle() {
            return handle;
        }

        public void applyStyle(int resId, boolean force) {
            assets.applyStyle(handle, resId, force);
        }

        /**
         * Copies src's theme state into this theme's handle inside the asset manager.
         */
        public void setTo(Theme src) {
            assets.copyTheme(handle, src.handle);
        }

        public Resources getResources() {
            return Resources.this;
        }

        /**
         * The styles are read before clearing, since clearTheme would discard them, then reapplied
         * in the order stored with their force flags.
         */
        public void rebase() {
            // re-apply the styles applied so far, as (style, force) pairs
            int[] styles = assets.getThemeStyles(handle);
            assets.clearTheme(handle);

            for (int i = 0; styles != null && i < styles.length; i += 2)
                assets.applyStyle(handle, styles[i], styles[i + 1] != 0);
        }

        public void rebase(Theme src) {
            setTo(src);
        }

        public boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs) {
            return assets.getThemeValue(handle, resid, outValue, resolveRefs);
        }

        public TypedArray obtainStyledAttributes(int[] attrs) {
            return obtainStyledAttributes(null, attrs, 0, 0);
        }

        public TypedArray obtainStyledAttributes(int resid, int[] attrs) throws NotFoundException {
            return obtainStyledAttributes(null, attrs, 0, resid);
        }

        /**
         * Resolves attrs from the XML set, the default style attribute, the default style resource
         * and this theme in one asset-manager call, and records the theme and parser on the
         * returned array.
         */
        public TypedArray obtainStyledAttributes(AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {

            var ta = TypedArray.obtain(Resources.this, attrs.length);

            // As in obtainAttributes, attributes from a non-XmlBlock set are not read.
            var parser = set instanceof XmlBlock.Parser xp ? xp : null;

            assets.applyStyle(handle, parser, defStyleAttr, defStyleRes, attrs, ta.data, ta.indices);

            ta.theme = this;
            ta.xml = parser;
            return ta;
        }

        /**
         * Same as obtainStyledAttributes but starting from the given values with no XML set and no
         * default style.
         */
        public TypedArray resolveAttributes(int[] values, int[] attrs) {

            var ta = TypedArray.obtain(Resources.this, attrs.length);

            assets.resolveAttrs(handle, 0, 0, values, attrs, ta.data, ta.indices);

            ta.theme = this;
            return ta;
        }

        public Drawable getDrawable(int id) throws NotFoundException {
            return Resources.this.getDrawable(id, this);
        }

        public int getChangingConfigurations() {
            return 0;
        }

        /**
         * A null set gives 0, meaning no explicit style.
         */
        public int getExplicitStyle(AttributeSet set) {
            return set != null ? set.getStyleAttribute() : 0;
        }

        public int[] getAttributeResolutionStack(int defStyleAttr, int defStyleRes, int explicitStyleRes) {
            return new int[0];
        }

        public void dump(int priority, String tag, String prefix) {
        }

        /**
         * Lists only the style ids at even positions of the stored pairs, so pairs for styles A
         * and B print as "Theme{0x…, 0x…}" with their force flags omitted.
         */
        public String toString() {
            var s = new StringBuilder("Theme{");

            var styles = assets.getThemeStyles(handle);

            for (int i = 0; styles != null && i < styles.length; i += 2)
                s.append(i > 0 ? ", ":"").append("0x").append(Integer.toHexString(styles[i]));

            s.append('}');

            return s.toString();
        }
    }
}
