package android.graphics;

/** Declared in Skia's SkBlendMode order, so the ordinal is the renderer's blend index. */
public enum BlendMode {
    CLEAR, SRC, DST, SRC_OVER, DST_OVER, SRC_IN, DST_IN, SRC_OUT, DST_OUT, SRC_ATOP, DST_ATOP, XOR,
    PLUS, MODULATE, SCREEN, OVERLAY, DARKEN, LIGHTEN, COLOR_DODGE, COLOR_BURN, HARD_LIGHT,
    SOFT_LIGHT, DIFFERENCE, EXCLUSION, MULTIPLY, HUE, SATURATION, COLOR, LUMINOSITY;

    /** Skia's SkBlendMode index. */
    public int skia() {
        return ordinal();
    }

    /** The documented equivalent of a PorterDuff mode; null for null. */
    public static BlendMode fromPorterDuff(PorterDuff.Mode mode) {
        if (mode == null) return null;
        return switch (mode) {
            // PorterDuff's MULTIPLY multiplies all four channels, which is Skia's modulate.
            case MULTIPLY -> MODULATE;
            case ADD -> PLUS;
            default -> valueOf(mode.name());
        };
    }
}
