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

    public static final Typeface DEFAULT = new Typeface(NORMAL);
    /** One object per style: every family is the one font this runtime ships. */
    private static final Typeface[] STYLES = {DEFAULT, new Typeface(BOLD), new Typeface(ITALIC), new Typeface(BOLD_ITALIC)};

    private final int style;

    private Typeface(int style) {
        this.style = style;
    }

    public static Typeface create(Typeface family, int style) {
        return STYLES[style & BOLD_ITALIC];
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

    /** The snx.android.hwui.Text font id: the default font, loaded on first use. */
    public int font() {
        return Text.defaultFont();
    }
}
