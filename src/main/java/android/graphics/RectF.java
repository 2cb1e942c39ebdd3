/*
 * Holds a float rectangle with the same inclusive left/top and exclusive right/bottom rules as
 * Rect, and converts between the two. The Rect constructor and set widen int edges to floats,
 * while roundOut goes back to ints by growing outward. Intersect edits this rect in place;
 * intersects only tests.
 */
package android.graphics;

public class RectF {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public RectF() {
    }

    public RectF(float left, float top, float right, float bottom) {
        set(left, top, right, bottom);
    }

    public RectF(RectF r) {
        // A null source leaves all edges at 0, an empty rect.
        if (r != null) set(r.left, r.top, r.right, r.bottom);
    }

    public RectF(Rect r) {
        if (r != null) set(r);
    }

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void set(Rect src) {
        set(src.left, src.top, src.right, src.bottom);
    }

    public final boolean isEmpty() {
        return left >= right || top >= bottom;
    }

    public final float width() {
        return right - left;
    }

    public final float height() {
        return bottom - top;
    }

    public final float centerX() {
        return (left + right) * 0.5f;
    }

    public final float centerY() {
        return (top + bottom) * 0.5f;
    }

    /**
     * Positive values shrink each side and negative values grow it; (0, 0, 10, 10) inset by (2, 1)
     * becomes (2, 1, 8, 9).
     */
    public void inset(float dx, float dy) {
        left += dx;
        top += dy;
        right -= dx;
        bottom -= dy;
    }

    public boolean contains(float x, float y) {
        return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
    }

    public boolean contains(RectF r) {
        return left < right && top < bottom
                && left <= r.left && top <= r.top && right >= r.right && bottom >= r.bottom;
    }

    /** Leaves this rect unchanged and returns false when there is no overlap. */
    public boolean intersect(RectF r) {
        // Touching edges do not count as overlap because the comparisons are strict.
        if (left < r.right && r.left < right && top < r.bottom && r.top < bottom) {
            if (left < r.left) left = r.left;
            if (top < r.top) top = r.top;
            if (right > r.right) right = r.right;
            if (bottom > r.bottom) bottom = r.bottom;
            return true;
        }
        return false;
    }

    public static boolean intersects(RectF a, RectF b) {
        return a.left < b.right && b.left < a.right && a.top < b.bottom && b.top < a.bottom;
    }

    /** Grows each fractional edge outward. */
    public void roundOut(Rect dst) {
        // Example: (0.2, 1.5, 3.1, 4.0) gives (0, 1, 4, 4); whole edges stay put and fractional
        // ones move outward.
        dst.set((int) Math.floor(left), (int) Math.floor(top), (int) Math.ceil(right), (int) Math.ceil(bottom));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RectF r && left == r.left && top == r.top && right == r.right && bottom == r.bottom;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (31 * Float.hashCode(left) + Float.hashCode(top)) + Float.hashCode(right))
                + Float.hashCode(bottom);
    }

    @Override
    public String toString() {
        return "RectF(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
