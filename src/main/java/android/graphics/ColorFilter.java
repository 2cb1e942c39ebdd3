package android.graphics;

/**
 * The paint record carries {@link #kind}: 0 none, 1 color blended by {@link #mode}, 2 a 4×5 color
 * matrix in {@link #matrix}; the renderer understands no other kind.
 */
public class ColorFilter {
    int kind;
    int color;
    BlendMode mode;
    float[] matrix;

    public ColorFilter() {
    }
}
