package android.content.res;

import static android.content.res.StringBlock.i32;
import static android.content.res.StringBlock.u16;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import snx.android.Apk;

/**
 * The APK's resource table (resources.arsc): entries picked for the configuration last set, bags
 * (styles, arrays, plurals) and themes. Slots of 7 ints per value, as TypedArray keeps them: type,
 * data, asset cookie (1 = the table's string pool, -1 = the XML file's), resource id, changing
 * configurations, density, source style.
 */
public final class AssetManager {
    // API level that -vNN qualifiers are matched against: the "Android 16" WebSettings reports.
    private static final int SDK = 36;

    // Qualifiers in the order they decide between two matching entries.
    private static final int MCC = 0, MNC = 1, LANG = 2, REGION = 3, LAYOUTDIR = 4, SW = 5, WDP = 6, HDP = 7,
            SIZE = 8, LONG = 9, ROUND = 10, WIDE = 11, HDR = 12, ORIENT = 13, UITYPE = 14, NIGHT = 15,
            DENSITY = 16, TOUCH = 17, KEYSHIDDEN = 18, KEYBOARD = 19, NAVHIDDEN = 20, NAV = 21, SCREENW = 22,
            SCREENH = 23, VERSION = 24, N = 25;

    private static Table table;

    private int[] want = new int[N];
    private final HashMap<Integer, Long> found = new HashMap<>();
    private final HashMap<Integer, TreeMap<Integer, int[]>> bags = new HashMap<>();
    private final HashMap<Long, Theme> themes = new HashMap<>();
    private long lastTheme;

    private AssetManager() {
    }

    /** A manager over the running APK's resource table, which all managers share. */
    public static AssetManager forApk() {
        return new AssetManager();
    }

    /** The APK's entry assets/{@code fileName}, read whole. */
    public InputStream open(String fileName) throws IOException {
        var data = Apk.read("assets/" + fileName);
        if (data == null) throw new FileNotFoundException(fileName);
        return new ByteArrayInputStream(data);
    }

    private static synchronized Table table() {
        // Read on first use rather than at boot: Resources.getSystem may come before any lookup.
        if (table == null)
            table = new Table(Apk.read("resources.arsc"));
        return table;
    }

    public synchronized void setConfiguration(Configuration c, DisplayMetrics metrics) {
        var w = new int[N];
        var locale = c.getLocales().size() > 0 ? c.getLocales().get(0) : null;
        w[MCC] = c.mcc;
        w[MNC] = c.mnc;
        w[LANG] = locale == null ? 0 : language(pack(locale.getLanguage(), 'a'));
        w[REGION] = locale == null ? 0 : pack(locale.getCountry(), '0');
        w[LAYOUTDIR] = c.screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK;
        w[SW] = c.smallestScreenWidthDp;
        w[WDP] = c.screenWidthDp;
        w[HDP] = c.screenHeightDp;
        w[SIZE] = c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        w[LONG] = c.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        w[ROUND] = (c.screenLayout & Configuration.SCREENLAYOUT_ROUND_MASK) >> 8;
        w[ORIENT] = c.orientation;
        w[UITYPE] = c.uiMode & Configuration.UI_MODE_TYPE_MASK;
        w[NIGHT] = c.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        w[DENSITY] = c.densityDpi != 0 ? c.densityDpi : metrics.densityDpi;
        w[TOUCH] = c.touchscreen;
        w[KEYSHIDDEN] = c.keyboardHidden;
        w[KEYBOARD] = c.keyboard;
        w[NAVHIDDEN] = c.navigationHidden << 2;
        w[NAV] = c.navigation;
        // The table's screen size is landscape-ordered in landscape, portrait-ordered otherwise.
        boolean land = c.orientation == Configuration.ORIENTATION_LANDSCAPE;
        int big = Math.max(metrics.widthPixels, metrics.heightPixels), small = Math.min(metrics.widthPixels, metrics.heightPixels);
        w[SCREENW] = land ? big : small;
        w[SCREENH] = land ? small : big;
        w[VERSION] = SDK;

        if (!Arrays.equals(w, want)) {
            want = w;
            found.clear();
            bags.clear();
        }
    }

    // A language or region as ResTable_config keeps it: two letters as they are, three packed.
    private static int pack(String s, char base) {
        if (s.length() == 2)
            return s.charAt(0) << 8 | s.charAt(1);
        if (s.length() != 3)
            return 0;
        int a = s.charAt(0) - base, b = s.charAt(1) - base, c = s.charAt(2) - base;
        return (0x80 | c << 2 | b >> 3) << 8 | (b & 7) << 5 | a;
    }

    // Old and new codes of one language compare equal.
    private static int language(int code) {
        for (var pair : new String[][] {{"iw", "he"}, {"in", "id"}, {"ji", "yi"}, {"fil", "tl"}})
            if (code == pack(pair[0], 'a'))
                return pack(pair[1], 'a');
        return code;
    }

    // Any region of the language serves unless it changes the script, as Chinese ones do.
    private boolean regionFits(int lang, int region) {
        if (region == want[REGION] || lang != ('z' << 8 | 'h'))
            return true;
        int tw = 'T' << 8 | 'W', hk = 'H' << 8 | 'K', mo = 'M' << 8 | 'O';
        boolean hant = region == tw || region == hk || region == mo;
        return hant == (want[REGION] == tw || want[REGION] == hk || want[REGION] == mo);
    }

    // entries

    /** The best entry of {@code id} for the configuration: its density above, its offset below; 0 if none. */
    private long find(int id) {
        var hit = found.get(id);
        if (hit != null)
            return hit;

        var t = table();
        var pkg = t.pkgs[id >>> 24];
        var type = pkg == null ? null : pkg.types[id >> 16 & 0xff];
        Chunk best = null;
        int at = -1;

        for (int i = 0; type != null && i < type.chunks.size(); i++) {
            var c = type.chunks.get(i);
            int e = c.entry(t.b, id & 0xffff);
            if (e >= 0 && matches(c.cfg) && (best == null || better(c.cfg, best.cfg))) {
                best = c;
                at = e;
            }
        }

        long r = best == null ? 0 : (long) best.cfg[DENSITY] << 32 | at;
        found.put(id, r);
        return r;
    }

    private boolean matches(int[] cfg) {
        if (cfg[LANG] != 0 ? !regionFits(cfg[LANG], cfg[REGION]) : cfg[REGION] != 0 && cfg[REGION] != want[REGION])
            return false;
        for (int i = 0; i < N; i++) {
            int v = cfg[i];
            if (v == 0 || i == DENSITY || i == REGION)
                continue;
            boolean upTo = i == SW || i == WDP || i == HDP || i == SIZE || i == SCREENW || i == SCREENH || i == VERSION;
            if (upTo ? want[i] != 0 && v > want[i] : v != want[i])
                return false;
        }
        return true;
    }

    // Both match: the first qualifier where they differ decides.
    private boolean better(int[] a, int[] b) {
        for (int i = 0; i < N; i++) {
            if (a[i] == b[i])
                continue;
            switch (i) {
                case DENSITY:
                    return denser(a[i], b[i], want[i]);
                case REGION:
                    // the screen's region, then none (the parent), then another
                    return a[i] == want[i] || b[i] != want[i] && a[i] == 0;
                case SIZE: {
                    // an unsized entry counts as normal on a normal or larger screen
                    int x = a[i] == 0 && want[i] >= 2 ? 2 : a[i], y = b[i] == 0 && want[i] >= 2 ? 2 : b[i];
                    return x != y ? x > y : a[i] != 0;
                }
                case SW, WDP, HDP, SCREENW, SCREENH, VERSION:
                    return a[i] > b[i];
                default:
                    if (want[i] != 0)
                        return a[i] != 0;
            }
        }
        return false;
    }

    // The density nearest the screen's, preferring to scale down; 0xfffe (any) wins, 0 is mdpi.
    private static boolean denser(int a, int b, int want) {
        int h = a == 0 ? 160 : a, l = b == 0 ? 160 : b, req = want == 0 ? 160 : want;
        if (h == 0xfffe)
            return true;
        if (l == 0xfffe)
            return false;
        boolean aBigger = true;
        if (l > h) {
            int x = l;
            l = h;
            h = x;
            aBigger = false;
        }
        if (req >= h)
            return aBigger;
        if (l >= req)
            return !aBigger;
        return ((2 * l) - req) * h > req * req ? !aBigger : aBigger;
    }

    private static int flags(byte[] b, int at) {
        return u16(b, at + 2);
    }

    /** {type, data, density} of a plain entry, or null for none or a bag. */
    private int[] plain(int id) {
        long f = find(id);
        if (f == 0)
            return null;
        var t = table();
        int at = (int) f, flags = flags(t.b, at);
        if ((flags & 8) != 0)
            return fix(flags >>> 8, i32(t.b, at + 4), (int) (f >>> 32));
        if ((flags & 1) != 0)
            return null;
        int v = at + u16(t.b, at);
        return fix(t.b[v + 3] & 0xff, i32(t.b, v + 4), (int) (f >>> 32));
    }

    // A shared library's dynamic reference or attribute, in a package of id 0, is the app's.
    private static int[] fix(int type, int data, int third) {
        if (type == 7 || type == 8) {
            type -= 6;
            if (data >>> 24 == 0 && data != 0 && table().app != null)
                data |= table().app.id << 24;
        }
        return new int[] {type, data, third};
    }

    /** The style, array or plurals {@code id} with its parents' items: key to {type, data, source}. */
    private TreeMap<Integer, int[]> bag(int id, int depth) {
        if (bags.containsKey(id))
            return bags.get(id);

        TreeMap<Integer, int[]> r = null;
        long f = find(id);
        var b = table().b;
        int at = (int) f;

        if (f != 0 && (flags(b, at) & 9) == 1) {
            r = new TreeMap<>();
            int parent = i32(b, at + 8), n = i32(b, at + 12);
            var inherited = parent != 0 && depth < 20 ? bag(parent, depth + 1) : null;
            if (inherited != null)
                r.putAll(inherited);
            for (int i = 0, m = at + u16(b, at); i < n; i++, m += 12)
                r.put(i32(b, m), fix(b[m + 7] & 0xff, i32(b, m + 8), id));
        }

        bags.put(id, r);
        return r;
    }

    // Follows theme attributes and, with refs, references, in slots s[o..o+6]; @null ends as TYPE_NULL.
    private void resolve(int[] s, int o, Theme theme, boolean refs) {
        for (int hops = 0; hops < 20; hops++) {
            if (s[o] == TypedValue.TYPE_ATTRIBUTE && theme != null) {
                var v = theme.attrs.get(s[o + 1]);
                if (v == null)
                    break;
                set(s, o, v[0], v[1], 0, 0, v[2]);
            } else if (s[o] == TypedValue.TYPE_REFERENCE && refs && s[o + 1] != 0) {
                int id = s[o + 1];
                // a bag or another package's resource stays a reference to it
                s[o + 3] = id;
                var v = plain(id);
                if (v == null)
                    break;
                set(s, o, v[0], v[1], id, v[2], s[o + 6]);
            } else
                break;
        }
        if (s[o] == TypedValue.TYPE_REFERENCE && s[o + 1] == 0)
            s[o] = TypedValue.TYPE_NULL;
    }

    private static void set(int[] s, int o, int type, int data, int id, int density, int source) {
        s[o] = type;
        s[o + 1] = data;
        s[o + 2] = 1;
        s[o + 3] = id;
        s[o + 4] = 0;
        s[o + 5] = density;
        s[o + 6] = source;
    }

    private void value(int[] s, TypedValue out) {
        out.type = s[0];
        out.data = s[1];
        out.assetCookie = s[2];
        out.resourceId = s[3];
        out.changingConfigurations = s[4];
        out.density = s[5];
        out.string = s[0] == TypedValue.TYPE_STRING ? getPooledString(s[2], s[1]) : null;
    }

    /** False if {@code id} is absent or a bag. File resources come as strings naming the entry. */
    public synchronized boolean getResourceValue(int id, TypedValue outValue, boolean resolveRefs) {
        var v = plain(id);
        if (v == null)
            return false;
        var s = new int[7];
        set(s, 0, v[0], v[1], id, v[2], 0);
        resolve(s, 0, null, resolveRefs);
        value(s, outValue);
        return true;
    }

    /** 8 ints per item, in key order: the key, then its 7 slots with references resolved; null if absent. */
    public synchronized int[] getBag(int id) {
        var bag = bag(id, 0);
        if (bag == null)
            return null;
        var r = new int[8 * bag.size()];
        int i = 0;
        for (var e : bag.entrySet()) {
            var v = e.getValue();
            r[i] = e.getKey();
            set(r, i + 1, v[0], v[1], 0, 0, v[2]);
            resolve(r, i + 1, null, true);
            i += 8;
        }
        return r;
    }

    public CharSequence getPooledString(int cookie, int index) {
        // one table, so one pool whatever the cookie
        var pool = table().values;
        return pool == null ? null : pool.text(index);
    }

    /** The id of {@code type/name} in {@code pkg} (null: the app's package), 0 if none. */
    public synchronized int getResourceIdentifier(String name, String type, String pkg) {
        var t = table();
        var p = t.app;
        if (pkg != null) {
            p = null;
            for (var k : t.pkgs)
                if (k != null && k.name.equals(pkg))
                    p = k;
        }
        for (int i = 1; p != null && i < 256; i++) {
            var ty = p.types[i];
            Integer e = ty != null && ty.name.equals(type) ? ty.names(t.b, p.keys).get(name) : null;
            if (e != null)
                return p.id << 24 | i << 16 | e;
        }
        return 0;
    }

    /** {@code "pkg:type/entry"}, or null. */
    public synchronized String getResourceName(int id) {
        var t = table();
        var p = t.pkgs[id >>> 24];
        var ty = p == null ? null : p.types[id >> 16 & 0xff];
        for (int i = 0; ty != null && i < ty.chunks.size(); i++) {
            int at = ty.chunks.get(i).entry(t.b, id & 0xffff);
            if (at >= 0)
                return p.name + ":" + ty.name + "/" + p.keys.get(key(t.b, at));
        }
        return null;
    }

    private static int key(byte[] b, int at) {
        return (flags(b, at) & 8) != 0 ? u16(b, at) : i32(b, at + 4);
    }

    // attributes

    /** Values of {@code attrs} from the XML tag alone (obtainAttributes). */
    public synchronized void retrieveAttributes(XmlBlock.Parser parser, int[] attrs, int[] data, int[] indices) {
        fill(null, parser, null, null, null, attrs, data, indices);
    }

    /**
     * obtainStyledAttributes: the tag's own attributes, then its style attribute, then the style
     * the theme's {@code defStyleAttr} names (else {@code defStyleRes}), then the theme.
     */
    public synchronized void applyStyle(long theme, XmlBlock.Parser parser, int defStyleAttr, int defStyleRes,
            int[] attrs, int[] data, int[] indices) {
        var t = themes.get(theme);
        var s = new int[7];
        int def = defStyleRes, style = 0;

        if (defStyleAttr != 0) {
            set(s, 0, TypedValue.TYPE_ATTRIBUTE, defStyleAttr, 0, 0, 0);
            resolve(s, 0, t, false);
            if (s[0] == TypedValue.TYPE_REFERENCE)
                def = s[1];
        }

        int si = parser != null ? parser.styleIndex() : -1;
        if (si >= 0) {
            set(s, 0, parser.getAttributeDataType(si), parser.getAttributeData(si), 0, 0, 0);
            resolve(s, 0, t, false);
            if (s[0] == TypedValue.TYPE_REFERENCE)
                style = s[1];
        }

        fill(t, parser, null, style != 0 ? bag(style, 0) : null, def != 0 ? bag(def, 0) : null, attrs, data, indices);
    }

    /**
     * Theme.resolveAttributes: a non-zero {@code values[i]} is a theme attribute standing for {@code attrs[i]}.
     * Resources passes no default style, so only the theme serves.
     */
    public synchronized void resolveAttrs(long theme, int defStyleAttr, int defStyleRes, int[] values, int[] attrs,
            int[] data, int[] indices) {
        fill(themes.get(theme), null, values, null, null, attrs, data, indices);
    }

    // attrs may come in any order: each is looked up on its own.
    private void fill(Theme t, XmlBlock.Parser xml, int[] values, Map<Integer, int[]> style, Map<Integer, int[]> def,
            int[] attrs, int[] data, int[] indices) {
        indices[0] = 0;
        for (int i = 0; i < attrs.length; i++) {
            int o = 7 * i, x = xml != null ? xml.indexOf(attrs[i]) : -1;
            Arrays.fill(data, o, o + 7, 0);

            if (x >= 0) {
                data[o] = xml.getAttributeDataType(x);
                data[o + 1] = xml.getAttributeData(x);
                data[o + 2] = -1;
            } else if (values != null && i < values.length && values[i] != 0) {
                data[o] = TypedValue.TYPE_ATTRIBUTE;
                data[o + 1] = values[i];
            }

            // TYPE_NULL with data 1 is @empty: a value
            if (data[o] == TypedValue.TYPE_NULL && data[o + 1] != 1) {
                int[] v = style != null ? style.get(attrs[i]) : null;
                if (v == null && def != null)
                    v = def.get(attrs[i]);
                if (v == null && t != null)
                    v = t.attrs.get(attrs[i]);
                if (v != null)
                    set(data, o, v[0], v[1], 0, 0, v[2]);
            }

            resolve(data, o, t, true);
            if (data[o] != TypedValue.TYPE_NULL || data[o + 1] == 1)
                indices[++indices[0]] = i;
        }
    }

    // themes

    private static final class Theme {
        final HashMap<Integer, int[]> attrs = new HashMap<>();
        int[] styles = {};
    }

    public synchronized long createTheme() {
        themes.put(++lastTheme, new Theme());
        return lastTheme;
    }

    public synchronized void destroyTheme(long theme) {
        themes.remove(theme);
    }

    /** Adds the style's items; with force they replace the theme's own. A missing style adds none. */
    public synchronized void applyStyle(long theme, int styleRes, boolean force) {
        var t = themes.get(theme);
        t.styles = Arrays.copyOf(t.styles, t.styles.length + 2);
        t.styles[t.styles.length - 2] = styleRes;
        t.styles[t.styles.length - 1] = force ? 1 : 0;

        var bag = bag(styleRes, 0);
        if (bag != null)
            for (var e : bag.entrySet())
                if (force || !t.attrs.containsKey(e.getKey()))
                    t.attrs.put(e.getKey(), e.getValue());
    }

    public synchronized void copyTheme(long dst, long src) {
        var d = themes.get(dst);
        var s = themes.get(src);
        d.attrs.clear();
        d.attrs.putAll(s.attrs);
        d.styles = s.styles.clone();
    }

    /** (style, force 0/1) pairs in the order applied, or null. */
    public synchronized int[] getThemeStyles(long theme) {
        var t = themes.get(theme);
        return t == null || t.styles.length == 0 ? null : t.styles.clone();
    }

    public synchronized void clearTheme(long theme) {
        var t = themes.get(theme);
        t.attrs.clear();
        t.styles = new int[0];
    }

    public synchronized boolean getThemeValue(long theme, int attr, TypedValue outValue, boolean resolveRefs) {
        var t = themes.get(theme);
        var v = t == null ? null : t.attrs.get(attr);
        if (v == null)
            return false;
        var s = new int[7];
        set(s, 0, v[0], v[1], 0, 0, v[2]);
        resolve(s, 0, t, resolveRefs);
        if (s[0] == TypedValue.TYPE_NULL && s[1] != 1)
            return false;
        value(s, outValue);
        return true;
    }

    // the table

    private static final class Table {
        final byte[] b;
        StringBlock values;
        final Pkg[] pkgs = new Pkg[256];
        Pkg app;

        Table(byte[] b) {
            this.b = b;
            // An APK without a table has no resources.
            if (b == null || b.length < 12 || u16(b, 0) != 0x0002)
                return;
            int end = Math.min(i32(b, 4), b.length);
            for (int p = u16(b, 2); p + 8 <= end; p += Math.max(8, i32(b, p + 4))) {
                if (u16(b, p) == 0x0001 && values == null)
                    values = new StringBlock(b, p);
                else if (u16(b, p) == 0x0200) {
                    var k = new Pkg(b, p);
                    pkgs[k.id] = k;
                    if (app == null)
                        app = k;
                }
            }
        }
    }

    private static final class Pkg {
        final int id;
        final String name;
        final StringBlock keys;
        final Type[] types = new Type[256];

        Pkg(byte[] b, int at) {
            id = i32(b, at + 8) & 0xff;
            var n = new String(b, at + 12, 256, StandardCharsets.UTF_16LE);
            name = n.indexOf(0) >= 0 ? n.substring(0, n.indexOf(0)) : n;
            var typeNames = new StringBlock(b, at + i32(b, at + 268));
            keys = new StringBlock(b, at + i32(b, at + 276));
            int hs = u16(b, at + 2), typeIdOffset = hs >= 288 ? i32(b, at + 284) : 0, end = at + i32(b, at + 4);

            for (int p = at + hs; p + 8 <= end; p += Math.max(8, i32(b, p + 4))) {
                if (u16(b, p) != 0x0201)
                    continue;
                int t = b[p + 8] & 0xff;
                if (types[t] == null)
                    types[t] = new Type(typeNames.get(t - 1 - typeIdOffset));
                types[t].chunks.add(new Chunk(b, p));
            }
        }
    }

    private static final class Type {
        final String name;
        final ArrayList<Chunk> chunks = new ArrayList<>();
        private HashMap<String, Integer> names;

        Type(String name) {
            this.name = name;
        }

        /** Entry names to entry indices, gathered from every configuration. */
        synchronized HashMap<String, Integer> names(byte[] b, StringBlock keys) {
            if (names == null) {
                names = new HashMap<>();
                for (var c : chunks)
                    for (int i = 0; i < c.count; i++) {
                        int e = c.indexAt(b, i), at = c.entry(b, e);
                        if (at >= 0)
                            names.putIfAbsent(keys.get(key(b, at)), e);
                    }
            }
            return names;
        }
    }

    private static final class Chunk {
        final int flags, count, offsets, entries;
        final int[] cfg = new int[N];

        Chunk(byte[] b, int at) {
            flags = b[at + 9] & 0xff;
            count = i32(b, at + 12);
            entries = at + i32(b, at + 16);
            offsets = at + u16(b, at + 2);

            // ResTable_config: fields past its recorded size are unset
            int c = at + 20, size = i32(b, c);
            var v = new int[64];
            for (int i = 4; i < Math.min(size, 64); i++)
                v[i] = b[c + i] & 0xff;
            cfg[MCC] = v[4] | v[5] << 8;
            cfg[MNC] = v[6] | v[7] << 8;
            cfg[LANG] = language(v[8] << 8 | v[9]);
            cfg[REGION] = v[10] << 8 | v[11];
            cfg[ORIENT] = v[12];
            cfg[TOUCH] = v[13];
            cfg[DENSITY] = v[14] | v[15] << 8;
            cfg[KEYBOARD] = v[16];
            cfg[NAV] = v[17];
            cfg[KEYSHIDDEN] = v[18] & 0x03;
            cfg[NAVHIDDEN] = v[18] & 0x0c;
            cfg[SCREENW] = v[20] | v[21] << 8;
            cfg[SCREENH] = v[22] | v[23] << 8;
            cfg[VERSION] = v[24] | v[25] << 8;
            cfg[SIZE] = v[28] & 0x0f;
            cfg[LONG] = v[28] & 0x30;
            cfg[LAYOUTDIR] = v[28] & 0xc0;
            cfg[UITYPE] = v[29] & 0x0f;
            cfg[NIGHT] = v[29] & 0x30;
            cfg[SW] = v[30] | v[31] << 8;
            cfg[WDP] = v[32] | v[33] << 8;
            cfg[HDP] = v[34] | v[35] << 8;
            cfg[ROUND] = v[48] & 0x03;
            cfg[WIDE] = v[49] & 0x03;
            cfg[HDR] = v[49] & 0x0c;
        }

        /** The entry index in slot {@code i}. */
        int indexAt(byte[] b, int i) {
            return (flags & 1) != 0 ? u16(b, offsets + 4 * i) : i;
        }

        /** Where entry {@code e} starts, or -1 when this configuration lacks it. */
        int entry(byte[] b, int e) {
            if ((flags & 1) != 0) {
                // sparse: (index, offset / 4) pairs sorted by index
                int lo = 0, hi = count - 1;
                while (lo <= hi) {
                    int mid = (lo + hi) >>> 1, k = u16(b, offsets + 4 * mid);
                    if (k == e)
                        return entries + 4 * u16(b, offsets + 4 * mid + 2);
                    if (k < e)
                        lo = mid + 1;
                    else
                        hi = mid - 1;
                }
                return -1;
            }
            if (e >= count)
                return -1;
            if ((flags & 2) != 0) {
                int o = u16(b, offsets + 2 * e);
                return o == 0xffff ? -1 : entries + 4 * o;
            }
            int o = i32(b, offsets + 4 * e);
            return o == -1 ? -1 : entries + o;
        }
    }
}
