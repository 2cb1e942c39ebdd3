package snx.android.hwui;

import java.io.File;
import java.util.HashMap;

/** Native font loading, text shaping and glyph queries. */
public final class Text {
    private Text() {}

    /** Loads a font; returns its id, or 0 on failure. */
    public static synchronized int loadFont(String path, int face) {
        // 0 signals failure, so a failed load is never recorded.
        int id = nativeLoadFont(path, face);
        // Remembers the source so file() can report where a font id came from.
        if (id != 0) FILES.put(id, new Object[]{path, face});
        return id;
    }

    private static native int nativeLoadFont(String path, int face);

    /** The {@code {path, face}} each loaded font came from. */
    private static final HashMap<Integer, Object[]> FILES = new HashMap<>();

    /** The file a font was loaded from: {@code {path, face}}, or null. */
    public static synchronized Object[] file(int font) { return FILES.get(font); }

    /** Writes the font's metrics into {@code out}. */
    public static native void metrics(int font, float size, float[] out);

    /** Shapes {@code count} chars at {@code start}, writing glyphs and positions into the output arrays. */
    public static native int shape(int font, float size, float scaleX, float spacing, char[] text,
            int start, int count, int ctxStart, int ctxEnd, boolean rtl, int[] glyphs, float[] positions, float[] charAdvances, float[] totalAdvance);

    /** Whether this font maps {@code codePoint}. */
    public static native boolean hasGlyph(int font, int codePoint);

    /** Writes glyph bounds into {@code bounds}. */
    public static native void bounds(int font, float size, int[] glyphs, float[] positions, int count, float[] bounds);

    /** Lazily loaded default font id. */
    private static int defaultFont;

    /** Returns the default font id, loading it from the {@code snx.android.fonts} directory; throws if it cannot be loaded. */
    public static synchronized int defaultFont() {
        // 0 means not yet loaded. A failed load leaves it 0 and throws, so the next call tries
        // again.
        if (defaultFont == 0) {
            // Without the property, a relative directory is used, resolved against the working
            // directory.
            String dir = System.getProperty("snx.android.fonts", "android-fonts");
            // Called under the same class lock as loadFont; the lock is reentrant, so nesting is
            // allowed.
            defaultFont = loadFont(new File(dir, "NotoSansJP-Subset.ttf").getPath(), 0);
            if (defaultFont == 0) throw new IllegalStateException("snx: no font in " + dir);
        }
        return defaultFont;
    }
}
