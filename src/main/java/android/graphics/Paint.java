/*
 * Holds drawing state for shapes, text and bitmaps: a bit set of flags, color, stroke geometry,
 * text settings, shader, filters, blend mode, shadow and locale, all read and changed through
 * getters and setters. Text measuring goes through run and metric, which resolve a font handle
 * from the typeface and call Text.shape or Text.metrics, so every measure reflects the current
 * typeface, size, horizontal scale and letter spacing at the moment of the call. The CharSequence
 * and String overloads first copy the needed range into a char array with chars and shift their
 * indices before calling the char[] versions. The write method serializes the drawing state into a
 * DisplayList.Writer in a fixed field order that whatever reads the list must consume in the same
 * order.
 */
package android.graphics;

import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

import snx.android.hwui.DisplayList;
import snx.android.hwui.Text;

/**
 * The Paint class holds the style and color information about how to draw
 * geometries, text and bitmaps.
 */
public class Paint {

    /**
     * Bit set built from the *_FLAG constants; the boolean helpers below read and change single
     * bits of it through flag.
     */
    private int flags;

    public enum Style {FILL, STROKE, FILL_AND_STROKE}

    public enum Cap {BUTT, ROUND, SQUARE}

    public enum Join {MITER, ROUND, BEVEL}

    public enum Align {LEFT, CENTER, RIGHT}

    public static final int ANTI_ALIAS_FLAG       = 0x01;
    public static final int FILTER_BITMAP_FLAG    = 0x02;
    public static final int DITHER_FLAG           = 0x04;
    public static final int UNDERLINE_TEXT_FLAG   = 0x08;
    public static final int STRIKE_THRU_TEXT_FLAG = 0x10;
    public static final int FAKE_BOLD_TEXT_FLAG   = 0x20;
    public static final int LINEAR_TEXT_FLAG      = 0x40;
    public static final int SUBPIXEL_TEXT_FLAG    = 0x80;
    public static final int EMBEDDED_BITMAP_TEXT_FLAG = 0x400;

    public static final int HINTING_OFF = 0;
    public static final int HINTING_ON = 1;

    public static final int BIDI_LTR = 0;

    public static final int BIDI_RTL = 1;

    public static final int BIDI_DEFAULT_LTR = 2;

    public static final int BIDI_DEFAULT_RTL = 3;

    public static final int BIDI_FORCE_LTR = 4;

    public static final int BIDI_FORCE_RTL = 5;

    public static final int CURSOR_AFTER = 0;
    public static final int CURSOR_AT_OR_AFTER = 1;
    public static final int CURSOR_BEFORE = 2;
    public static final int CURSOR_AT_OR_BEFORE = 3;
    public static final int CURSOR_AT = 4;

    public static final int START_HYPHEN_EDIT_NO_EDIT = 0;
    public static final int END_HYPHEN_EDIT_NO_EDIT = 0;

    public static final int TEXT_RUN_FLAG_LEFT_EDGE = 0x1;
    public static final int TEXT_RUN_FLAG_RIGHT_EDGE = 0x2;

    // Fields
    private int color = 0xFF000000; // opaque black
    private Paint.Style style = Paint.Style.FILL;
    private Paint.Cap cap = Paint.Cap.BUTT;
    private Paint.Join join = Paint.Join.MITER;
    private float strokeWidth = 0;
    private float miter = 4;
    // Text
    private float textSize = 12;
    private float textScaleX = 1;
    private float textSkewX = 0;
    private float letterSpacing = 0;
    private float wordSpacing = 0;
    private Typeface typeface = null;
    private Align align = Align.LEFT;
    // Filters
    private Shader shader = null;
    private ColorFilter colorFilter = null;
    private BlendMode blend = null;
    private Xfermode xfermode = null;
    private PathEffect pathEffect = null;
    private MaskFilter maskFilter = null;
    // Shadow
    private float shadowRadius = 0;
    private float shadowDx = 0;
    private float shadowDy = 0;
    private int shadowColor = 0;
    // Locale & Feature
    private Locale locale = Locale.getDefault();
    private String fontFeatures = null;
    private String fontVariations = null;
    // Text Layout
    private int hinting = HINTING_ON;
    private int startHyphen = START_HYPHEN_EDIT_NO_EDIT;
    private int endHyphen = END_HYPHEN_EDIT_NO_EDIT;
    private boolean elegantTextHeight = false;
    /**
     * Not copied by set, and never read here: the underline getters compute their values from font
     * metrics instead.
     */
    private float underlinePosition;
    private float underlineThickness;

    /**
     * Create a new paint with default settings.
     */
    public Paint() {
        // Default flags are ANTI_ALIAS_FLAG plus the DITHER_FLAG that the int constructor ORs in,
        // so a new paint has both bits set.
        this(ANTI_ALIAS_FLAG);
    }

    /**
     * Create a new paint with the specified flags. Use setFlags() to change
     * these after the paint is created.
     *
     * @param flags initial flag bits; DITHER_FLAG is always added.
     */
    public Paint(int flags) {
        this.flags = flags | DITHER_FLAG;
    }

    /**
     * Create a new paint, initialized with the attributes in the specified
     * paint parameter.
     *
     * @param paint Existing paint used to initialized the attributes of the
     *              new paint.
     */
    public Paint(Paint paint) {
        set(paint);
    }

    /**
     * Restores the paint to its default settings.
     */
    public void reset() {
        // Builds a fresh default paint and copies it over this one, so the defaults live only in
        // the field initializers and constructors.
        Paint p = new Paint();
        set(p);
    }

    /**
     * Copy the fields from paint into this paint object.
     *
     * @param paint The paint being copied into this paint.
     */
    public void set(Paint paint) {
        // Copying a paint onto itself is a no-op; returning early avoids pointless work.
        if (paint == this) return;

        flags = paint.flags;
        color = paint.color;
        style = paint.style;
        cap = paint.cap;
        join = paint.join;
        strokeWidth = paint.strokeWidth;
        miter = paint.miter;
        textSize = paint.textSize;
        textScaleX = paint.textScaleX;
        textSkewX = paint.textSkewX;
        letterSpacing = paint.letterSpacing;
        wordSpacing = paint.wordSpacing;
        // Typeface, shader, filters, path effect and mask filter are object references, so after
        // set both paints share the same objects and changing one shared object affects both.
        typeface = paint.typeface;
        align = paint.align;
        shader = paint.shader;
        colorFilter = paint.colorFilter;
        blend = paint.blend;
        xfermode = paint.xfermode;
        pathEffect = paint.pathEffect;
        maskFilter = paint.maskFilter;
        shadowRadius = paint.shadowRadius;
        shadowDx = paint.shadowDx;
        shadowDy = paint.shadowDy;
        shadowColor = paint.shadowColor;
        locale = paint.locale;
        fontFeatures = paint.fontFeatures;
        fontVariations = paint.fontVariations;
        hinting = paint.hinting;
        startHyphen = paint.startHyphen;
        endHyphen = paint.endHyphen;
        elegantTextHeight = paint.elegantTextHeight;
    }

    /**
     * Return the paint's flags.
     *
     * @return the paint's flags (see the constants ending in _FLAG for bit masks)
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Set the paint's flags.
     *
     * @param flags The new flag bits for the paint
     */
    public void setFlags(int flags) {
        // Replaces every bit, unlike the helpers that go through flag; unlike the int constructor,
        // DITHER_FLAG is not added here.
        this.flags = flags;
    }

    /**
     * Returns the paint's hinting mode. Returns either
     * {@link #HINTING_OFF} or {@link #HINTING_ON}.
     */
    public int getHinting() {
        return hinting;
    }

    /**
     * Set the paint's hinting mode.  May be either
     * {@link #HINTING_OFF} or {@link #HINTING_ON}.
     */
    public void setHinting(int mode) {
        hinting = mode;
    }

    /**
     * Helper for getFlags(), returning true if ANTI_ALIAS_FLAG bit is set.
     *
     * @return true if the antialias bit is set in the paint's flags.
     */
    public final boolean isAntiAlias() {
        return (flags & ANTI_ALIAS_FLAG) != 0;
    }

    /**
     * Helper for setFlags(), setting or clearing the ANTI_ALIAS_FLAG bit.
     *
     * @param aa true to set the antialias bit in the flags, false to clear it
     */
    public void setAntiAlias(boolean aa) {
        flag(ANTI_ALIAS_FLAG, aa);
    }

    /**
     * Helper for getFlags(), returning true if DITHER_FLAG bit is set.
     *
     * @return true if the dithering bit is set in the paint's flags.
     */
    public final boolean isDither() {
        return (flags & DITHER_FLAG) != 0;
    }

    /**
     * Helper for setFlags(), setting or clearing the DITHER_FLAG bit.
     *
     * @param dither true to set the dithering bit in flags, false to clear it
     */
    public void setDither(boolean dither) {
        flag(DITHER_FLAG, dither);
    }

    public final boolean isLinearText() {
        return (flags & LINEAR_TEXT_FLAG) != 0;
    }

    public void setLinearText(boolean linearText) {
        flag(LINEAR_TEXT_FLAG, linearText);
    }

    public final boolean isSubpixelText() {
        return (flags & SUBPIXEL_TEXT_FLAG) != 0;
    }

    public void setSubpixelText(boolean subpixelText) {
        flag(SUBPIXEL_TEXT_FLAG, subpixelText);
    }

    public final boolean isUnderlineText() {
        return (flags & UNDERLINE_TEXT_FLAG) != 0;
    }

    public void setUnderlineText(boolean underlineText) {
        flag(UNDERLINE_TEXT_FLAG, underlineText);
    }

    public float getUnderlinePosition() {
        // Reads slot 5 of the nine-value metrics array that Text.metrics fills for the current
        // font and size; getUnderlinePositionInternal reads the same slot.
        return metric(5);
    }

    public float getUnderlineThickness() {
        return metric(6);
    }

    public final boolean isStrikeThruText() {
        return (flags & STRIKE_THRU_TEXT_FLAG) != 0;
    }

    public void setStrikeThruText(boolean strikeThruText) {
        flag(STRIKE_THRU_TEXT_FLAG, strikeThruText);
    }

    public float getStrikeThruPosition() {
        // Takes slot 7 of the metrics array, halves it and negates it.
        return -metric(7) / 2;
    }

    public float getStrikeThruThickness() {
        // Uses the same metrics slot as getUnderlineThickness, so strike-through and underline
        // thickness are always equal.
        return metric(6);
    }

    public final boolean isFakeBoldText() {
        return (flags & FAKE_BOLD_TEXT_FLAG) != 0;
    }

    public void setFakeBoldText(boolean fakeBoldText) {
        flag(FAKE_BOLD_TEXT_FLAG, fakeBoldText);
    }

    public final boolean isFilterBitmap() {
        return (flags & FILTER_BITMAP_FLAG) != 0;
    }

    public void setFilterBitmap(boolean filter) {
        flag(FILTER_BITMAP_FLAG, filter);
    }

    private void flag(int bits, boolean on) {
        // Sets or clears only the given bits and leaves the others alone; for example, with flags
        // 0x05, flag(0x01, false) gives 0x04.
        flags = on ? (flags | bits) : (flags & ~bits);
    }

    // Style
    public Paint.Style getStyle() {
        return style;
    }

    public void setStyle(Paint.Style style) {
        this.style = style;
    }

    // Color
    public int getColor() {
        return color;
    }

    public long getColorLong() {
        // Packs the stored int ARGB value into the long color form; only the int value is kept in
        // the paint.
        return Color.pack(color);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColor(long color) {
        // The long color is converted to int ARGB at once, so getColorLong later returns the
        // packed form of that int value.
        this.color = Color.toArgb(color);
    }

    public int getAlpha() {
        // Unsigned shift, so opaque black 0xFF000000 gives 255 rather than a negative number.
        return color >>> 24;
    }

    public void setAlpha(int alpha) {
        // Only the low 8 bits of alpha are used and RGB is kept; for example, setAlpha(0x180)
        // stores alpha 0x80.
        color = (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    public void setARGB(int a, int r, int g, int b) {
        // Components are shifted without masking, so each must already lie in 0 to 255 or its bits
        // overlap the neighbouring channel.
        setColor((a << 24) | (r << 16) | (g << 8) | b);
    }

    // Stroke
    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        // Negative widths are ignored and the old width stays; NaN also fails the comparison and
        // is ignored.
        if (width >= 0) strokeWidth = width;
    }

    public float getStrokeMiter() {
        return miter;
    }

    public void setStrokeMiter(float miter) {
        // Same rule as setStrokeWidth: a negative or NaN miter limit leaves the current value in
        // place.
        if (miter >= 0) this.miter = miter;
    }

    public Paint.Cap getStrokeCap() {
        return cap;
    }

    public void setStrokeCap(Paint.Cap cap) {
        this.cap = cap;
    }

    public Paint.Join getStrokeJoin() {
        return join;
    }

    public void setStrokeJoin(Paint.Join join) {
        this.join = join;
    }

    public boolean getFillPath(Path src, Path dst) {
        // The source path is copied unchanged into dst, whatever the style, stroke width, cap or
        // join, and the method reports true in every case.
        dst.set(src);
        return true;
    }

    // Shader
    public Shader getShader() {
        return shader;
    }

    public Shader setShader(Shader shader) {
        return this.shader = shader;
    }

    // ColorFilter
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    public ColorFilter setColorFilter(ColorFilter f) {
        return this.colorFilter = f;
    }

    // Xfermode
    public Xfermode getXfermode() {
        return xfermode;
    }

    public Xfermode setXfermode(Xfermode xfermode) {
        this.xfermode = xfermode;
        // Keeps blend in step with the transfer mode: the Xfermode's mode becomes the blend mode,
        // and clearing the Xfermode clears the blend mode too.
        blend = xfermode != null ? xfermode.mode : null;
        return xfermode;
    }

    // BlendMode
    public BlendMode getBlendMode() {
        return blend;
    }

    public void setBlendMode(BlendMode blend) {
        this.blend = blend;
        // Setting a blend mode directly drops any Xfermode, so getXfermode returns null afterwards
        // even if one was set before.
        xfermode = null;
    }

    // PathEffect
    public PathEffect getPathEffect() {
        return pathEffect;
    }

    public PathEffect setPathEffect(PathEffect e) {
        return pathEffect = e;
    }

    // MaskFilter
    public MaskFilter getMaskFilter() {
        return maskFilter;
    }

    public MaskFilter setMaskFilter(MaskFilter f) {
        return maskFilter = f;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public Typeface setTypeface(Typeface typeface) {
        return this.typeface = typeface;
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        shadowColor = color;
    }

    public void setShadowLayer(float radius, float dx, float dy, long color) {
        setShadowLayer(radius, dx, dy, Color.toArgb(color));
    }

    public void clearShadowLayer() {
        setShadowLayer(0, 0, 0, 0);
    }

    public boolean hasShadowLayer() {
        // Only the radius decides whether a shadow exists; offsets or a color with radius 0 still
        // count as no shadow.
        return shadowRadius > 0;
    }

    public float getShadowLayerRadius() {
        return shadowRadius;
    }

    public float getShadowLayerDx() {
        return shadowDx;
    }

    public float getShadowLayerDy() {
        return shadowDy;
    }

    public int getShadowLayerColor() {
        return shadowColor;
    }

    public long getShadowLayerColorLong() {
        return Color.pack(shadowColor);
    }

    public Paint.Align getTextAlign() {
        return align;
    }

    public void setTextAlign(Paint.Align align) {
        this.align = align;
    }

    public Locale getTextLocale() {
        return locale;
    }

    public LocaleList getTextLocales() {
        // Only one locale is stored, so the list returned here always holds exactly that locale.
        return new LocaleList(locale);
    }

    public void setTextLocale(Locale locale) {
        // A null locale is ignored and the previous one stays.
        if (locale != null) this.locale = locale;
    }

    public void setTextLocales(LocaleList locales) {
        // A null or empty list is ignored; otherwise only the first entry is kept and the rest are
        // dropped.
        if (locales != null && locales.size() > 0) locale = locales.get(0);
    }

    public boolean isElegantTextHeight() {
        return elegantTextHeight;
    }

    public void setElegantTextHeight(boolean elegant) {
        elegantTextHeight = elegant;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        // Zero, negative and NaN sizes are ignored and the current size stays.
        if (size > 0) textSize = size;
    }

    public float getTextScaleX() {
        return textScaleX;
    }

    public void setTextScaleX(float scale) {
        textScaleX = scale;
    }

    public float getTextSkewX() {
        return textSkewX;
    }

    public void setTextSkewX(float skewX) {
        textSkewX = skewX;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float spacing) {
        letterSpacing = spacing;
    }

    public float getWordSpacing() {
        return wordSpacing;
    }

    public void setWordSpacing(float spacing) {
        wordSpacing = spacing;
    }

    public String getFontFeatureSettings() {
        return fontFeatures;
    }

    public void setFontFeatureSettings(String settings) {
        // Empty and null settings both become null, so getFontFeatureSettings never returns an
        // empty string.
        fontFeatures = settings == null || settings.isEmpty() ? null : settings;
    }

    public String getFontVariationSettings() {
        return fontVariations;
    }

    public boolean setFontVariationSettings(String settings) {
        fontVariations = settings;
        return true;
    }

    public int getStartHyphenEdit() {
        return startHyphen;
    }

    public int getEndHyphenEdit() {
        return endHyphen;
    }

    public void setStartHyphenEdit(int edit) {
        startHyphen = edit;
    }

    public void setEndHyphenEdit(int edit) {
        endHyphen = edit;
    }

    public int font() {
        // Falls back to Typeface.DEFAULT when no typeface is set, so metrics and shaping always
        // have a font handle.
        return (typeface != null ? typeface : Typeface.DEFAULT).font();
    }

    public boolean fakeBold() {
        // Bold is faked either when FAKE_BOLD_TEXT_FLAG is set or when the typeface weight is 600
        // or more.
        return isFakeBoldText() ||
                (typeface != null && typeface.getWeight() >= 600);
    }

    public float skew() {
        // An italic typeface adds -0.25 to the user skew; for example, setTextSkewX(-0.1f) with an
        // italic typeface gives -0.35.
        return textSkewX + (typeface != null && typeface.isItalic() ?
                -.25f : 0);
    }

    /**
     * Allocates a fresh nine-slot array and asks Text.metrics to fill it on every call, so each
     * metric getter reflects the current font and size, with nothing cached.
     */
    private float metric(int i) {
        float[] m = new float[9];
        Text.metrics(font(), textSize, m);
        return m[i];
    }

    public float ascent() {
        return metric(0);
    }

    public float descent() {
        return metric(1);
    }

    public float getFontSpacing() {
        // Passing null skips filling a FontMetrics object and returns only the computed line
        // spacing.
        return getFontMetrics(null);
    }

    public float getFontMetrics(FontMetrics fm) {
        float[] m = new float[9];
        Text.metrics(font(), textSize, m);
        if (fm != null) {
            fm.ascent = m[0];
            fm.descent = m[1];
            fm.leading = m[2];
            fm.top = m[3];
            fm.bottom = m[4];
        }
        // Line spacing is descent minus ascent plus leading; for example, ascent -11, descent 3
        // and leading 1 give 15.
        return m[1] - m[0] + m[2];
    }

    public FontMetrics getFontMetrics() {
        FontMetrics fm = new FontMetrics();
        getFontMetrics(fm);
        return fm;
    }

    public void getFontMetricsForLocale(FontMetrics fm) {
        getFontMetrics(fm);
    }

    public int getFontMetricsInt(FontMetricsInt fm) {
        float[] m = new float[9];
        Text.metrics(font(), textSize, m);
        if (fm != null) {
            // Ascent and top are rounded down and descent, bottom and leading are rounded up, so
            // each integer lies at or beyond its float value in that direction.
            fm.ascent = (int) Math.floor(m[0]);
            fm.descent = (int) Math.ceil(m[1]);
            fm.leading = (int) Math.ceil(m[2]);
            fm.top = (int) Math.floor(m[3]);
            fm.bottom = (int) Math.ceil(m[4]);
        }
        // Computed from the rounded parts, not by rounding the float spacing; for example, ascent
        // -11.2, descent 2.9 and leading 0 give 3 - (-12) + 0 = 15.
        return (int) Math.ceil(m[1]) - (int) Math.floor(m[0])
                + (int) Math.ceil(m[2]);
    }

    public FontMetricsInt getFontMetricsInt() {
        FontMetricsInt fm = new FontMetricsInt();
        getFontMetricsInt(fm);
        return fm;
    }

    public void getFontMetricsInt(CharSequence text, int start, int end,
                                  int contextStart, int contextEnd,
                                  boolean isRtl, FontMetricsInt fm) {
        // The text range, context and direction are ignored; the result is the same as the plain
        // getFontMetricsInt(fm) for the current font and size.
        getFontMetricsInt(fm);
    }

    public void getFontMetricsInt(char[] text, int offset, int length,
                                  int contextStart, int contextEnd,
                                  boolean isRtl, FontMetricsInt fm) {
        getFontMetricsInt(fm);
    }

    // Shapes a run of text, copies per-char advances into advances if given,
    // and returns the total advance.
    public float run(char[] text, int start, int count,
                              int contextStart, int contextEnd, boolean isRtl,
                              float[] advances, int advancesIndex) {
        // A zero or negative count returns 0 at once, without shaping and without writing into
        // advances.
        if (count <= 0) {
            return 0;
        }
        float[] w = new float[1];
        // Advances are shaped into a temporary array of exactly count entries and then copied, so
        // the caller's array needs room for advancesIndex plus count values.
        float[] a = advances != null ? new float[count] : null;
        Text.shape(font(), textSize, textScaleX, letterSpacing,
                text, start, count, contextStart, contextEnd, isRtl,
                null, null, a, w);
        if (advances != null) System.arraycopy(a, 0,
                advances, advancesIndex, count);
        return w[0];
    }

    private static char[] chars(CharSequence t, int index, int count) {
        // The third argument acts as an end offset: the array holds the chars from index up to it,
        // so its length is count minus index.
        char[] c = new char[count - index];
        TextUtils.getChars(t, index, count, c, 0);
        return c;
    }

    public float measureText(char[] text, int index, int count) {
        // The run is measured left to right and its context is the run itself, so no surrounding
        // text affects shaping.
        return run(text, index, count, index, index + count, false, null, 0);
    }

    public float measureText(String text, int start, int end) {
        // Copies only start to end into a new array and measures it from offset 0.
        return measureText(chars(text, start, end), 0, end - start);
    }

    public float measureText(String text) {
        return measureText(text, 0, text.length());
    }

    public float measureText(CharSequence text, int start, int end) {
        return measureText(chars(text, start, end), 0, end - start);
    }

    public int getTextWidths(char[] text, int index, int count,
                             float[] widths) {
        run(text, index, count, index, index + count, false, widths, 0);
        // Returns count whatever the shaped result, after writing count per-char advances into
        // widths starting at 0.
        return count;
    }

    public int getTextWidths(CharSequence text, int start, int end,
                             float[] widths) {
        return getTextWidths(chars(text, start, end), 0, end - start, widths);
    }

    public int getTextWidths(String text, int start, int end, float[] widths) {
        return getTextWidths(chars(text, start, end), 0, end - start, widths);
    }

    public int getTextWidths(String text, float[] widths) {
        return getTextWidths(text, 0, text.length(), widths);
    }

    public float getTextRunAdvances(char[] text, int index,
                                    int count, int contextIndex, int contextCount,
                                    boolean isRtl, float[] advances, int advancesIndex) {
        return run(text, index, count, contextIndex, contextIndex + contextCount,
                isRtl, advances, advancesIndex);
    }

    public float getTextRunAdvances(CharSequence text, int start,
                                    int end, int contextStart, int contextEnd, boolean isRtl,
                                    float[] advances, int advancesIndex) {
        char[] c = chars(text, contextStart, contextEnd);
        // The array covers only the context, so the run start moves by contextStart and the
        // context becomes the whole array.
        return run(c, start - contextStart, end - start, 0,
                c.length, isRtl, advances, advancesIndex);
    }

    public float getRunAdvance(char[] text, int start, int end,
                                int contextStart, int contextEnd, boolean isRtl,
                                int offset) {
        // An offset at or before the run start gives 0 without shaping.
        if (offset <= start) {
            return 0;
        }
        float[] a = new float[end - start];
        run(text, start, end - start, contextStart, contextEnd,
                isRtl, a, 0);
        float w = 0;
        // Sums the advances of the chars before offset, capped at the run length; for example,
        // start 2, end 5 and offset 4 add a[0] and a[1], and any offset past 5 adds all three.
        for (int i = 0; i < offset - start && i < a.length; i++) {
            w += a[i];
        }
        return w;
    }

    public float getRunAdvance(CharSequence text, int start, int end,
                                int contextStart, int contextEnd,
                                boolean isRtl, int offset) {
        char[] c = chars(text, contextStart, contextEnd);
        // Every index shifts by contextStart because the copied array begins at the context start.
        return getRunAdvance(c, start - contextStart, end - contextStart,
                0, c.length, isRtl, offset - contextStart);
    }

    public float getRunCharacterAdvance(char[] text, int start, int end,
                                         int contextStart, int contextEnd, boolean isRtl,
                                         int offset, float[] advances, int advancesIndex) {
        // When advances is given, the run is shaped once to fill it, and getRunAdvance then shapes
        // the run again to compute the sum.
        if (advances != null) run(text, start, end - start,
                contextStart, contextEnd, isRtl, advances, advancesIndex);
        return getRunAdvance(text, start, end, contextStart, contextEnd, isRtl, offset);
    }

    public int getOffsetForAdvance(char[] text, int start, int end,
                                    int contextStart, int contextEnd, boolean isRtl,
                                    float advance) {
        float[] a = new float[end - start];
        run(text, start, end - start, contextStart, contextEnd, isRtl, a, 0);
        float w = 0;
        for (int i = 0; i < a.length; i++) {
            // A char is counted as reached only once the advance passes its midpoint; for example,
            // advances 10, 10, 10 and advance 14 return start + 1, because 10 + 5 = 15 exceeds 14.
            if (w + a[i] / 2 > advance) {
                return start + i;
            }
            w += a[i];
        }
        // An advance beyond the midpoint of the last char returns end.
        return end;
    }

    public int getOffsetForAdvance(CharSequence text, int start, int end,
                                    int contextStart, int contextEnd, boolean isRtl,
                                    float advance) {
        char[] c = chars(text, contextStart, contextEnd);
        // The result from the copied array is shifted back by contextStart, so callers get an
        // index into their original text.
        return contextStart + getOffsetForAdvance(c, start - contextStart,
                end - contextStart, 0, c.length, isRtl, advance);
    }

    public int getTextRunCursor(char[] text, int contextStart, int contextLength, boolean isRtl,
                                int offset, int cursorOpt) {
        int end = contextStart + contextLength;
        // Only CURSOR_AFTER and CURSOR_BEFORE move the cursor, by one char unit clamped to the
        // context; every other option returns offset unchanged. For example, offset 9 with
        // CURSOR_AFTER and end 10 gives 10.
        switch (cursorOpt) {
            case CURSOR_AFTER:
                return Math.min(offset + 1, end);
            case CURSOR_BEFORE:
                return Math.max(offset - 1, contextStart);
            default:
                return offset;
        }
    }

    public int getTextRunCursor(CharSequence text, int contextStart, int contextEnd,
             boolean isRtl, int offset, int cursorOpt) {
        // The whole text is copied, so contextStart and offset keep their meaning as indices into
        // the original sequence.
        char[] c = chars(text, 0, text.length());
        return getTextRunCursor(c, contextStart, contextEnd - contextStart,
                isRtl, offset, cursorOpt);
    }

    public int breakText(char[] text, int index, int count,
                          float maxWidth, float[] measuredWidth) {
        // A negative count measures backwards from index.
        boolean backward = count < 0;
        count = Math.abs(count);
        float[] a = new float[count];
        // Going backward, the run that is shaped ends at index; for example, index 4 and count -3
        // shape chars 2 to 4.
        run(text, backward ? index - count + 1 : index, count,
                0, text.length, false, a, 0);
        float w = 0;
        int i = 0;
        for (; i < count; i++) {
            // Backward mode reads advances from the last char toward the first, so the count
            // returned is how many chars fit at the end of the run.
            float x = a[backward ? count - 1 - i : i];
            // Stops at the first char that would push the total past maxWidth; chars after it are
            // not tried even if they are narrower.
            if (w + x > maxWidth) break;
            w += x;
        }
        if (measuredWidth != null) measuredWidth[0] = w;
        return i;
    }

    public int breakText(CharSequence text, int start, int end, boolean measureForwards,
                          float maxWidth, float[] measuredWidth) {
        char[] c = chars(text, start, end);
        // When measureForwards is false, measuring starts from the last char and moves backward.
        // The result is then the number of chars that fit from the end.
        return breakText(c, measureForwards ? 0 : c.length - 1,
                measureForwards ? c.length : -c.length,
                maxWidth, measuredWidth);
    }

    public int breakText(String text, boolean measureForwards, float maxWidth,
                          float[] measuredWidth) {
        return breakText(text, 0, text.length(), measureForwards, maxWidth, measuredWidth);
    }

    public void getTextBounds(char[] text, int index, int count,
                               Rect bounds) {
        // An empty or negative range gives an empty rectangle without shaping.
        if (count <= 0) {
            bounds.setEmpty();
            return;
        }
        int[] glyphs = new int[count * 2];
        float[] pos = new float[count * 4];
        float[] width = new float[1];
        int i = Text.shape(font(), textSize, textScaleX, letterSpacing,
                text, index, count, index, index + count, false,
                glyphs, pos, null, width);
        // Text.shape's return value is treated as the glyph count; when it exceeds the initial
        // glyph buffer, the buffers are reallocated to that count, with two position floats per
        // glyph, and the text is shaped again.
        if (i > glyphs.length) {
            glyphs = new int[i];
            pos = new float[i * 2];
            Text.shape(font(), textSize, textScaleX, letterSpacing,
                    text, index, count, index, index + count, false,
                    glyphs, pos, null, width);
        }
        float[] b = new float[4];
        Text.bounds(font(), textSize, glyphs, pos, i, b);
        // Floor on the left and top and ceil on the right and bottom, so the integer rectangle
        // never cuts into the float bounds.
        bounds.set((int) Math.floor(b[0]),
                (int) Math.floor(b[1]),
                (int) Math.ceil(b[2]),
                (int) Math.ceil(b[3]));
    }

    public void getTextBounds(String text, int start, int end,
                               Rect bounds) {
        getTextBounds(chars(text, start, end), 0, end - start, bounds);
    }

    public void getTextBounds(CharSequence text, int start, int end, Rect bounds) {
        getTextBounds(chars(text, start, end), 0, end - start, bounds);
    }

    public void getTextPath(char[] text, int index, int count, float x, float y, Path path) {
        Rect r = new Rect();
        getTextBounds(text, index, count, r);
        // The offset is truncated to int, so fractional x and y are dropped before the rectangle
        // is placed.
        r.offset((int) x, (int) y);
        // The path gets the text's bounding rectangle as one clockwise rectangle, not glyph
        // outlines.
        path.addRect(new RectF(r), Path.Direction.CW);
    }

    public void getTextPath(String text, int start, int end, float x, float y, Path path) {
        getTextPath(chars(text, start, end), 0, end - start, x, y, path);
    }

    public boolean hasGlyph(String string) {
        // Walks code points, not chars, so a surrogate pair is checked as one glyph; an empty
        // string returns true.
        for (int i = 0; i < string.length(); ) {
            int codePoint = string.codePointAt(i);
            if (!Text.hasGlyph(font(), codePoint)) return false;
            i += Character.charCount(codePoint);
        }
        return true;
    }

    public float getUnderlinePositionInternal() {
        return metric(5);
    }

    public void write(DisplayList.Writer w) {
        // Field order here is the serialized layout: color, three enum ordinals, low flag byte,
        // stroke width, miter and blend, then the kinds of shader and color filter, the interval
        // count, and the optional blocks in that order.
        w.i32(color);
        w.u8(style.ordinal());
        w.u8(cap.ordinal());
        w.u8(join.ordinal());
        // Only the low 8 bits of the flags are written, so EMBEDDED_BITMAP_TEXT_FLAG (0x400) never
        // reaches the writer.
        w.u8(flags & 0xFF);
        w.f32(strokeWidth);
        w.f32(miter);
        // A null blend mode is written as SRC_OVER.
        BlendMode b = blend != null ? blend : BlendMode.SRC_OVER;
        w.u8(b.skia());
        // A shader or color filter whose kind is 0 is treated as absent and written as kind 0 with
        // no data block.
        Shader sh = shader != null && shader.kind != 0 ?
                shader : null;
        ColorFilter cf = colorFilter != null &&
                colorFilter.kind != 0 ? colorFilter : null;
        float[] eff = pathEffect != null ? pathEffect.intervals : null;
        w.u8(sh != null ? sh.kind : 0);
        w.u8(cf != null ? cf.kind : 0);
        // The interval count is written as one byte ahead of the intervals, so the reader knows
        // how many floats follow the phase.
        w.u8(eff != null ? eff.length : 0);
        if (sh != null) {
            w.u8(sh.tile.ordinal());
            w.u8(sh.tileY.ordinal());
            w.u16(sh.colors.length);
            // Exactly six point floats are always written, padded with 0 when the shader has
            // fewer.
            for (int i = 0; i < 6; ++i) {
                w.f32(i < sh.points.length ? sh.points[i] : 0);
            }
            float[] m = sh.localMatrix().values();
            for (float v : m) w.f32(v);
            for (int c : sh.colors) w.i32(c);
            // A one-byte flag tells whether a positions block follows; three zero bytes come after
            // it.
            w.u8(sh.positions != null ? 1 : 0);
            w.u8(0);
            w.u8(0);
            w.u8(0);
            if (sh.positions != null) {
                for (int i = 0; i < sh.colors.length; ++i) {
                    // One position is written per color, and a missing entry is written as 1.
                    w.f32(i < sh.positions.length ? sh.positions[i] : 1);
                }
            }
            // A shader without a bitmap writes id 0.
            w.i32(sh.bitmap != null ? sh.bitmap.id() : 0);
        }
        if (cf != null) {
            // Kind 1 writes a color, a blend mode and three zero bytes; any other nonzero kind
            // writes the 20 matrix floats.
            if (cf.kind == 1) {
                w.i32(cf.color);
                w.u8(cf.mode.skia());
                w.u8(0);
                w.u8(0);
                w.u8(0);
            } else {
                for (int i = 0; i < 20; ++i) w.f32(cf.matrix[i]);
            }
        }
        if (eff != null) {
            w.f32(pathEffect.phase);
            for (float f : eff) w.f32(f);
        }
    }

    public boolean nothingToDraw() {
        // True only for a fully transparent color with no shader and no color filter, and a blend
        // mode that is null, SRC_OVER, DST or DST_OVER; an Xfermode counts through the blend mode
        // it set.
        return (color >>> 24) == 0 && shader == null && colorFilter == null &&
                (blend == null || blend == BlendMode.SRC_OVER ||
                        blend == BlendMode.DST ||
                        blend == BlendMode.DST_OVER);
    }

    /**
     * Float font metrics filled by getFontMetrics from slots 0 to 4 of the metrics array.
     */
    public static class FontMetrics {

        public float top, ascent, descent, bottom, leading;
    }

    /**
     * Integer form of the font metrics, filled by getFontMetricsInt with outward rounding.
     */
    public static class FontMetricsInt {

        public int top, ascent, descent, bottom, leading;

        /**
         * Copies all five values from fm; fm must not be null.
         */
        public void set(FontMetricsInt fm) {
            top = fm.top;
            ascent = fm.ascent;
            descent = fm.descent;
            bottom = fm.bottom;
            leading = fm.leading;
        }

        @Override
        public String toString() {
            return "FontMetricsInt: top=" + top + " ascent=" + ascent + " descent=" + descent +
                    " bottom=" + bottom + " leading=" + leading;
        }
    }
}
