/*
 * Describes a radial gradient as a center and radius in the inherited points array, plus colors,
 * optional stops and a tile mode. Each constructor funnels into the first, which clones the arrays
 * so later edits by the caller don't reach the shader. The two-color forms pass null stops.
 */
package android.graphics;

public class RadialGradient extends Shader {
    public RadialGradient(float centerX, float centerY, float radius, int[] colors,
                          float[] positions, TileMode tileMode) {
        this.kind = 2;
        this.tile = tileMode;
        this.points = new float[] { centerX, centerY, radius };
        // A null colors array fails here with NullPointerException.
        this.colors = colors.clone();
        this.positions = positions != null ? positions.clone() : null;
    }

    public RadialGradient(float centerX, float centerY, float radius, long[] colors,
                          float[] positions, TileMode tileMode) {
        this(centerX, centerY, radius, argb(colors), positions, tileMode);
    }

    public RadialGradient(float centerX, float centerY, float radius, int color0, int color1, TileMode tileMode) {
        this(centerX, centerY, radius, new int[] { color0, color1 }, null, tileMode);
    }

    public RadialGradient(float centerX, float centerY, float radius, long color0, long color1, TileMode tileMode) {
        this(centerX, centerY, radius, new int[] { Color.toArgb(color0), Color.toArgb(color1) }, null, tileMode);
    }
}
