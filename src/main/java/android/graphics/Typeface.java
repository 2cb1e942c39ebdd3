package android.graphics;

import snx.android.hwui.Text;

/**
 * A font plus a style. Styles are not separate files: Paint synthesises bold from the weight and
 * italic as a skew, so one font serves every style.
 */
public class Typeface {
    public static final int NORMAL = 0;
    public static final int BOLD = 1;
    public static final int ITALIC = 2;
    public static final int BOLD_ITALIC = 3;

    public static final Typeface DEFAULT = new Typeface(0, NORMAL);

    /** Text font id; 0 stands for the default font, loaded on first use. */
    private final int font;
    private final int style;
    private final Typeface[] styles;

    private Typeface(int font, int style) {
        this.font = font;
        this.style = style;
        this.styles = new Typeface[4];
        styles[style] = this;
    }

    private Typeface(Typeface family, int style) {
        this.font = family.font;
        this.style = style;
        // Shares the family's table so each style of a family is one object.
        this.styles = family.styles;
    }

    public static Typeface create(Typeface family, int style) {
        if (family == null) family = DEFAULT;
        style &= BOLD_ITALIC;
        synchronized (family.styles) {
            Typeface face = family.styles[style];
            if (face == null) family.styles[style] = face = new Typeface(family, style);
            return face;
        }
    }

    /** Every family name maps to the one font this runtime ships. */
    public static Typeface create(String familyName, int style) {
        return create(DEFAULT, style);
    }

    public static Typeface defaultFromStyle(int style) {
        return create(DEFAULT, style);
    }

    public int getStyle() {
        return style;
    }

    public final boolean isBold() {
        return (style & BOLD) != 0;
    }

    public final boolean isItalic() {
        return (style & ITALIC) != 0;
    }

    public int getWeight() {
        return isBold() ? 700 : 400;
    }

    /** The snx.android.hwui.Text font id. */
    public int font() {
        return font != 0 ? font : Text.defaultFont();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Typeface t && t.font == font && t.style == style;
    }

    @Override
    public int hashCode() {
        return 31 * font + style;
    }
}
