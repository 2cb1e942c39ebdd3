/*
 * Blends two packed ARGB ints channel by channel, linearly for alpha and in gamma-2.2 space for
 * red, green and blue, and returns the result as an Integer.
 */
package android.animation;

public class ArgbEvaluator implements TypeEvaluator {
    private static final ArgbEvaluator INSTANCE = new ArgbEvaluator();

    public static ArgbEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object evaluate(float fraction, Object start, Object end) {
        int a = (Integer) start;
        int b = (Integer) end;

        int result = 0;
        // Shifts 0, 8, 16 and 24 select blue, green, red and alpha. Halfway from 0 to 255, a color
        // channel gives 0.5^(1/2.2) ≈ 0.73, which becomes 186, while alpha gives 127.5, which
        // becomes 128.
        for (int shift = 0; shift < 32; shift += 8) {
            final float ac = ((a >>> shift) & 0xff) / 255.f;
            final float bc = ((b >>> shift) & 0xff) / 255.f;

            final float component;
            if (shift == 24) {
                component = ac + (fraction * (bc - ac)) ;
            } else {
                final double gamma = 2.2;
                component = (float) Math.pow(Math.pow(ac, gamma) + (fraction * (Math.pow(bc, gamma) - Math.pow(ac, gamma))), 1 / gamma);
            }
            // Each component is clamped to [0, 1], scaled to 0–255, rounded and ORed into its
            // byte.
            result = result | (Math.round(Math.max(0, Math.min(1, component)) * 255) << shift);
        }
        return result;
    }
}
