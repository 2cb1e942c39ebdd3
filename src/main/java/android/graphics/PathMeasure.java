/*
 * Flattens a Path into one polyline per contour and answers length, point, tangent, matrix and
 * sub-path queries for the contour under a cursor. setPath flattens the path and caches each
 * contour's length. nextContour moves the cursor, and the queries read the current contour through
 * points(). Past the last contour, getLength gives 0 and the other queries return false.
 */
package android.graphics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PathMeasure {
    public static final int POSITION_MATRIX_FLAG = 1;
    public static final int TANGENT_MATRIX_FLAG = 2;

    /**
     * One array per contour, laid out as x0, y0, x1, y1 and so on.
     */
    private List<float[]> contours = Collections.emptyList();
    private boolean[] closed = new boolean[0];
    private float[] lengths = new float[0];
    /**
     * Cursor into contours that may pass the end, so each public query checks it first.
     */
    private int index;
    private boolean forceClosed;

    public PathMeasure() {}

    public PathMeasure(Path path, boolean forceClosed) {
        setPath(path, forceClosed);
    }

    public void setPath(Path path, boolean forceClosed) {
        this.forceClosed = forceClosed;
        this.index = 0;
        if (path == null) {
            this.contours = Collections.emptyList();
            this.lengths = new float[0];
            return;
        }
        this.closed = new boolean[path.verbCount() + 1];
        this.contours = path.flatten(0.25f, this.closed);
        this.lengths = new float[this.contours.size()];
        for (int i = 0; i < this.lengths.length; i++) {
            this.lengths[i] = length(i);
        }
    }

    private boolean isClosed(int contour_index) {
        return this.forceClosed || this.closed[contour_index];
    }

    /**
     * Sums the distances between consecutive points, plus the closing edge back to the start when
     * the contour is closed and has at least two points. For a closed square
     * (0,0),(10,0),(10,10),(0,10) that is 30 + 10 = 40.
     */
    private float length(int contour_index) {
        float[] pts = this.contours.get(contour_index);
        float length = 0f;
        for (int i = 2; i < pts.length; i += 2) {
            length += (float) Math.hypot(pts[i] - pts[i - 2], pts[i + 1] - pts[i - 1]);
        }
        if (isClosed(contour_index) && pts.length >= 4) {
            length += (float) Math.hypot(pts[0] - pts[pts.length - 2],
                                         pts[1] - pts[pts.length - 1]);
        }
        return length;
    }

    public float getLength() {
        return this.index < this.lengths.length ? this.lengths[this.index] : 0f;
    }

    public boolean isClosed() {
        return this.index < this.contours.size() && isClosed(this.index);
    }

    public boolean nextContour() {
        this.index++;
        return this.index < this.contours.size();
    }

    /**
     * Closed contours get a copy that repeats the first point at the end, so walking segments
     * matches length(). Open contours get the stored array itself, which callers must not modify.
     */
    private float[] points() {
        float[] pts = this.contours.get(this.index);
        if (isClosed(this.index) && pts.length >= 4) {
            float[] closedPts = Arrays.copyOf(pts, pts.length + 2);
            closedPts[pts.length] = pts[0];
            closedPts[pts.length + 1] = pts[1];
            return closedPts;
        }
        return pts;
    }

    /**
     * Walks the segments until the remaining distance fits inside one, then interpolates within
     * it; the tangent is that segment's unit direction. For (0,0),(10,0),(10,10) at distance 15,
     * the first segment leaves 5, giving position (10,5) and tangent (0,1).
     */
    public boolean getPosTan(float distance, float[] position, float[] tangent) {
        if (this.index >= this.contours.size()) {
            return false;
        }
        float[] pts = points();
        // A single point yields its position with no tangent written, and an empty contour yields
        // false.
        if (pts.length < 4) {
            if (position != null && pts.length >= 2) {
                position[0] = pts[0];
                position[1] = pts[1];
            }
            return pts.length >= 2;
        }
        distance = Math.max(0f, Math.min(distance, getLength()));
        for (int i = 2; i < pts.length; i += 2) {
            float dx = pts[i] - pts[i - 2];
            float dy = pts[i + 1] - pts[i - 1];
            float segmentLength = (float) Math.hypot(dx, dy);
            // The last segment always matches, which absorbs any float rounding left in distance.
            if (distance <= segmentLength || i == pts.length - 2) {
                // A zero-length segment gives ratio 0 and a fixed (1, 0) tangent instead of
                // dividing by zero.
                float ratio = segmentLength == 0f ? 0f : Math.min(1f, distance / segmentLength);
                if (position != null) {
                    position[0] = pts[i - 2] + dx * ratio;
                    position[1] = pts[i - 1] + dy * ratio;
                }
                if (tangent != null) {
                    tangent[0] = segmentLength == 0f ? 1f : dx / segmentLength;
                    tangent[1] = segmentLength == 0f ? 0f : dy / segmentLength;
                }
                return true;
            }
            distance -= segmentLength;
        }
        return false;
    }

    /**
     * Reset gives identity. The tangent flag rotates about the origin by the tangent's sine and
     * cosine, and the position flag then translates, so the rotation happens before the move. When
     * getPosTan fails, the matrix is left untouched.
     */
    public boolean getMatrix(float distance, Matrix matrix, int flags) {
        float[] pos = new float[2];
        float[] tan = new float[2];
        if (!getPosTan(distance, pos, tan)) {
            return false;
        }
        matrix.reset();
        if ((flags & TANGENT_MATRIX_FLAG) != 0) {
            matrix.setSinCos(tan[1], tan[0], 0f, 0f);
        }
        if ((flags & POSITION_MATRIX_FLAG) != 0) {
            matrix.postTranslate(pos[0], pos[1]);
        }
        return true;
    }

    /**
     * Appends the start point (moveTo or lineTo), then every vertex whose cumulative distance lies
     * strictly between startD and stopD, then the stop point. For (0,0),(10,0),(10,10) from 5 to
     * 15 it adds (5,0), (10,0), (10,5).
     */
    public boolean getSegment(float startD, float stopD, Path dst, boolean startWithMoveTo) {
        if (this.index >= this.contours.size()) {
            return false;
        }
        float length = getLength();
        startD = Math.max(0f, startD);
        stopD = Math.min(length, stopD);
        // An empty or inverted range after clamping leaves dst unchanged.
        if (startD >= stopD) {
            return false;
        }
        float[] pts = points();
        float[] pos = new float[2];
        getPosTan(startD, pos, null);
        if (startWithMoveTo) {
            dst.moveTo(pos[0], pos[1]);
        } else {
            dst.lineTo(pos[0], pos[1]);
        }
        float traveled = 0f;
        for (int i = 2; i < pts.length; i += 2) {
            traveled += (float) Math.hypot(pts[i] - pts[i - 2], pts[i + 1] - pts[i - 1]);
            if (traveled > startD && traveled < stopD) {
                dst.lineTo(pts[i], pts[i + 1]);
            }
            if (traveled >= stopD) {
                break;
            }
        }
        getPosTan(stopD, pos, null);
        dst.lineTo(pos[0], pos[1]);
        return true;
    }
}
