/*
 * Holds a 2D transform as nine floats and builds it with direct setters or by concatenating simple
 * transforms. Every pre and post operation goes through multiply, which fills a scratch array
 * before copying it back, so the stored values can also be an operand. Points and rects are mapped
 * by mapPoints, which divides by the third row's result only when that result is neither 1 nor 0.
 */
package android.graphics;

import java.util.Arrays;

/** A 3×3 matrix kept in {@link #getValues} order, row-major, applied to column vectors. */
public class Matrix {
    public enum ScaleToFit { FILL, START, CENTER, END }

    /**
     * Starts as the identity; indices 6 to 8 are the projective row, which the of helper always
     * fills with 0, 0, 1.
     */
    private final float[] v = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    public Matrix() {
    }

    public Matrix(Matrix src) {
        set(src);
    }

    /** The 9 values in {@link #getValues} order, as a new array. */
    public float[] values() {
        return v.clone();
    }

    public void getValues(float[] values) {
        System.arraycopy(v, 0, values, 0, 9);
    }

    public void setValues(float[] values) {
        System.arraycopy(values, 0, v, 0, 9);
    }

    public void set(Matrix src) {
        // A null source resets to the identity; copying onto itself is skipped.
        if (src == null) reset(); else if (src != this) System.arraycopy(src.v, 0, v, 0, 9);
    }

    public void reset() {
        setAll(1, 0, 0, 0, 1, 0, 0, 0, 1);
    }

    public boolean isIdentity() {
        // Exact float comparison, so -0.0 counts as 0 here, while equals, which goes through
        // Arrays.equals on bit patterns, tells them apart.
        return v[0] == 1 && v[1] == 0 && v[2] == 0 && v[3] == 0 && v[4] == 1 && v[5] == 0
                && v[6] == 0 && v[7] == 0 && v[8] == 1;
    }

    private void setAll(float a, float b, float c, float d, float e, float f, float g, float h, float i) {
        v[0] = a; v[1] = b; v[2] = c;
        v[3] = d; v[4] = e; v[5] = f;
        v[6] = g; v[7] = h; v[8] = i;
    }

    /** this = l × r; either may alias this. */
    private void multiply(float[] l, float[] r) {
        // A scratch result is required: writing into v directly would corrupt an operand when l or
        // r is v itself.
        float[] o = new float[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Row of l times column of r.
                o[row * 3 + col] = l[row * 3] * r[col] + l[row * 3 + 1] * r[3 + col] + l[row * 3 + 2] * r[6 + col];
            }
        }
        System.arraycopy(o, 0, v, 0, 9);
    }

    private static float[] of(float a, float b, float c, float d, float e, float f) {
        // Builds an affine matrix from its top two rows.
        return new float[] {a, b, c, d, e, f, 0, 0, 1};
    }

    private static float[] rotation(float degrees) {
        double rad = Math.toRadians(degrees);
        float sin = (float) Math.sin(rad), cos = (float) Math.cos(rad);
        // Exact values at right angles keep rotated rects free of rounding noise.
        if (degrees % 90 == 0) {
            // For 90 degrees, cos comes out as a tiny nonzero float; rounding makes it exactly 0
            // and sin exactly 1, so (1, 0) maps to exactly (0, 1).
            sin = Math.round(sin);
            cos = Math.round(cos);
        }
        return of(cos, -sin, 0, sin, cos, 0);
    }

    public void setTranslate(float dx, float dy) {
        setAll(1, 0, dx, 0, 1, dy, 0, 0, 1);
    }

    public void setScale(float sx, float sy) {
        setAll(sx, 0, 0, 0, sy, 0, 0, 0, 1);
    }

    public void setSkew(float kx, float ky) {
        setAll(1, kx, 0, ky, 1, 0, 0, 0, 1);
    }

    /** Rotation by the given sine and cosine about (px, py). */
    public void setSinCos(float sinValue, float cosValue, float px, float py) {
        // The translation column keeps the pivot fixed: mapping (px, py) gives cos*px - sin*py +
        // sin*py + (1 - cos)*px = px, and likewise py.
        setAll(cosValue, -sinValue, sinValue * py + (1 - cosValue) * px,
                sinValue, cosValue, -sinValue * px + (1 - cosValue) * py, 0, 0, 1);
    }

    /**
     * Pre operations compute this × op, so op acts on points before the existing transform; post
     * operations compute op × this, so op acts after it.
     */
    public boolean preTranslate(float dx, float dy) {
        multiply(v, of(1, 0, dx, 0, 1, dy));
        return true;
    }

    public boolean preScale(float sx, float sy) {
        multiply(v, of(sx, 0, 0, 0, sy, 0));
        return true;
    }

    public boolean preRotate(float degrees) {
        multiply(v, rotation(degrees));
        return true;
    }

    public boolean preConcat(Matrix other) {
        multiply(v, other.v);
        return true;
    }

    public boolean postTranslate(float dx, float dy) {
        // Example: after setScale(2, 2), postTranslate(10, 0) maps (1, 0) to (12, 0), whereas
        // preTranslate(10, 0) would give (22, 0).
        multiply(of(1, 0, dx, 0, 1, dy), v);
        return true;
    }

    public boolean postScale(float sx, float sy) {
        multiply(of(sx, 0, 0, 0, sy, 0), v);
        return true;
    }

    public boolean postRotate(float degrees) {
        multiply(rotation(degrees), v);
        return true;
    }

    /** Maps src onto dst; an empty src gives the identity and false, as in the SDK. */
    public boolean setRectToRect(RectF src, RectF dst, ScaleToFit stf) {
        if (src.isEmpty()) {
            reset();
            return false;
        }
        if (dst.isEmpty()) {
            // An empty destination collapses every point onto the origin.
            setAll(0, 0, 0, 0, 0, 0, 0, 0, 1);
            return true;
        }
        // For FILL the two axes scale independently; the translation below then moves src's
        // top-left onto dst's top-left.
        float sx = dst.width() / src.width();
        float sy = dst.height() / src.height();
        float tx = 0, ty = 0;
        if (stf != ScaleToFit.FILL) {
            // Uniform scale that fits; the spare room on the other axis decides the alignment.
            float s = Math.min(sx, sy);
            float spareX = dst.width() - src.width() * s;
            float spareY = dst.height() - src.height() * s;
            sx = sy = s;
            // Example: src 100 × 50 into dst 200 × 200 gives sx 2, sy 4, s 2, spareX 0 and spareY
            // 100; CENTER shifts by (0, 50), END by (0, 100) and START by nothing.
            if (stf == ScaleToFit.CENTER) {
                tx = spareX / 2;
                ty = spareY / 2;
            } else if (stf == ScaleToFit.END) {
                tx = spareX;
                ty = spareY;
            }
        }
        setAll(sx, 0, dst.left - src.left * sx + tx, 0, sy, dst.top - src.top * sy + ty, 0, 0, 1);
        return true;
    }

    public boolean invert(Matrix inverse) {
        float a = v[0], b = v[1], c = v[2], d = v[3], e = v[4], f = v[5], g = v[6], h = v[7], i = v[8];
        // Cofactors along the first row; the determinant expands along that row, in double to
        // reduce rounding.
        float c00 = e * i - f * h, c01 = f * g - d * i, c02 = d * h - e * g;
        double det = (double) a * c00 + (double) b * c01 + (double) c * c02;
        // Singular or overflowing matrices return false and leave inverse untouched.
        if (det == 0 || !Double.isFinite(det)) return false;
        // A null inverse only tests invertibility.
        if (inverse != null) {
            float k = (float) (1 / det);
            // Adjugate times 1/det; after setScale(2, 4), det is 8 and the inverse diagonal is
            // 0.5, 0.25, 1.
            inverse.setAll(c00 * k, (c * h - b * i) * k, (b * f - c * e) * k,
                    c01 * k, (a * i - c * g) * k, (c * d - a * f) * k,
                    c02 * k, (b * g - a * h) * k, (a * e - b * d) * k);
        }
        return true;
    }

    public void mapPoints(float[] dst, int dstIndex, float[] src, int srcIndex, int pointCount) {
        for (int n = 0; n < pointCount; n++) {
            // Each point is read into locals before its slots are written, so src and dst may be
            // the same array at the same index.
            float x = src[srcIndex + 2 * n], y = src[srcIndex + 2 * n + 1];
            float w = v[6] * x + v[7] * y + v[8];
            float mx = v[0] * x + v[1] * y + v[2];
            float my = v[3] * x + v[4] * y + v[5];
            // A w of 1 is the affine case; a w of 0 would divide by zero, so that point is kept
            // unscaled.
            if (w != 1 && w != 0) {
                mx /= w;
                my /= w;
            }
            dst[dstIndex + 2 * n] = mx;
            dst[dstIndex + 2 * n + 1] = my;
        }
    }

    public void mapPoints(float[] pts) {
        // An odd-length array leaves its last value unmapped.
        mapPoints(pts, 0, pts, 0, pts.length >> 1);
    }

    /** Maps the rect's corners and stores their bounds; true when the result is still the exact rect. */
    public boolean mapRect(RectF rect) {
        // All four corners are needed, because under rotation or skew any corner can be the
        // extreme one.
        float[] p = {rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
        mapPoints(p);
        rect.set(Math.min(Math.min(p[0], p[2]), Math.min(p[4], p[6])),
                Math.min(Math.min(p[1], p[3]), Math.min(p[5], p[7])),
                Math.max(Math.max(p[0], p[2]), Math.max(p[4], p[6])),
                Math.max(Math.max(p[1], p[3]), Math.max(p[5], p[7])));
        // True when the upper-left 2×2 part is diagonal or anti-diagonal, the cases where an
        // axis-aligned rect stays axis-aligned.
        return v[1] == 0 && v[3] == 0 || v[0] == 0 && v[4] == 0;
    }

    @Override
    public boolean equals(Object o) {
        // Compares bit patterns through Arrays.equals, which keeps it consistent with hashCode.
        return o instanceof Matrix m && Arrays.equals(v, m.v);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(v);
    }

    @Override
    public String toString() {
        return "Matrix{" + Arrays.toString(v) + "}";
    }
}
