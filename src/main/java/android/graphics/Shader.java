package android.graphics;

/**
 * Gradient and bitmap shaders as the paint record describes them. {@link #kind} tells the
 * renderer which: 1 linear (points x0, y0, x1, y1), 2 radial (cx, cy, radius), 3 sweep (cx, cy),
 * 4 bitmap ({@link #bitmap}, no colors); 0 draws as no shader.
 */
public class Shader {
    public enum TileMode { CLAMP, REPEAT, MIRROR, DECAL }

    int kind;
    TileMode tile = TileMode.CLAMP;
    TileMode tileY = TileMode.CLAMP;
    int[] colors = new int[0];
    float[] points = new float[0];
    float[] positions;
    Bitmap bitmap;
    private final Matrix localMatrix = new Matrix();

    public Shader() {
    }

    /** Never null: identity unless set. */
    Matrix localMatrix() {
        return localMatrix;
    }

    static int[] argb(long[] colors) {
        int[] argb = new int[colors.length];
        for (int i = 0; i < colors.length; i++) argb[i] = Color.toArgb(colors[i]);
        return argb;
    }
}
