/*
 * Records a drawing path as two growable parallel arrays: one byte per verb in verbs, and x,y
 * float pairs in points, with MOVE and LINE using one pair, QUAD two, CUBIC three and CLOSE none.
 * Building calls funnel into moveTo, lineTo, quadTo and cubicTo; these use begin to open a contour
 * when none is open, ensure to grow storage, and then verb and point to append. Arcs, ovals and
 * rounded rectangles are emitted as cubic segments. The cached current point, contour start and
 * open flag carry state between calls, and most mutations bump generation so holders can detect
 * change. Readers such as computeBounds, flatten and approximate walk the arrays afterwards, and
 * op merges paths by concatenating them and choosing a fill type.
 */
package android.graphics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Path {
    /**
     * Specifies how closed shapes (e.g. rects or ovals) are oriented by the add convenience methods
     */
    public enum Direction {
        /**
         * clockwise
         */
        CW,
        /**
         * counter-clockwise
         */
        CCW
    }

    /**
     * The rule that is used to determine whether a point is contained within the path.
     */
    public enum FillType {
        WINDING,
        EVEN_ODD,
        /**
         * the inverse of the WINDING filltype.
         */
        INVERSE_WINDING,
        /**
         * the inverse of the EVEN_ODD filltype.
         */
        INVERSE_EVEN_ODD
    }

    /**
     * Logical operations that can be applied to two paths.
     */
    public enum Op {
        /**
         * Subtract the op path from the first path.
         */
        DIFFERENCE,
        /**
         * Intersect the two paths.
         */
        INTERSECT,
        /**
         * Union (inclusive-or) the two paths.
         */
        UNION,
        /**
         * Exclusive-or the two paths.
         */
        XOR,
        /**
         * Subtract the first path from the op path.
         */
        REVERSE_DIFFERENCE;
    }

    /**
     * Verb codes stored in verbs; flatten depends on how many coordinate pairs each one consumes
     * from points.
     */
    public static final byte MOVE = 0, LINE = 1, QUAD = 2, CUBIC = 3, CLOSE = 4;

    /**
     * Fraction of a corner radius at which rounded-corner control points sit along each tangent,
     * so that one cubic approximates a quarter ellipse.
     */
    private static final float KAPPA = 0.5522848F;

    /**
     * 对操作的历史进行记录
     */
    byte[] verbs = new byte[16];
    /**
     * 对坐标点进行记录
     */
    float[] points = new float[32];
    /**
     * Used lengths of the arrays, which may be longer; pointCount counts floats, so a path with
     * three points has pointCount 6.
     */
    int verbCount, pointCount;

    /**
     * 当前的填充模式
     */
    private FillType fill = FillType.WINDING;
    /**
     * 最后绘制点坐标及当前轮廓起点坐标
     */
    private float lastX, lastY, startX, startY;
    /**
     * 是否打开状态，使用close方法关闭
     */
    private boolean open;

    /**
     * 当前版本
     */
    private int generation;

    public Path() {
    }

    /**
     * A null source leaves the new path empty.
     */
    public Path(Path src) {
        if (src != null)
            set(src);
    }

    public int generation() {
        return generation;
    }

    public int verbCount() {
        return verbCount;
    }

    /**
     * Returns the backing array itself, valid only up to verbCount; growth in ensure or set
     * replaces it, so a caller's reference can go stale.
     */
    public byte[] verbs() {
        return verbs;
    }

    public float[] points() {
        return points;
    }

    public int pointCount() {
        return pointCount;
    }

    /**
     * Keeps both arrays at their current capacity and only zeroes the counts and the cached state.
     */
    public void reset() {
        verbCount = pointCount = 0;
        fill = FillType.WINDING;
        lastX = lastY = startX = startY = 0;
        open = false;
        generation++;
    }

    public void rewind() {
        reset();
    }

    /**
     * Copies the source arrays but keeps at least 16 verb and 32 float slots, so later appends
     * start with room to spare.
     */
    public void set(Path src) {
        if (src == this)
            return;
        verbs = Arrays.copyOf(src.verbs, Math.max(src.verbCount, 16));
        points = Arrays.copyOf(src.points, Math.max(src.pointCount, 32));
        verbCount = src.verbCount;
        pointCount = src.pointCount;
        fill = src.fill;
        lastX = src.lastX;
        lastY = src.lastY;
        startX = src.startX;
        startY = src.startY;
        open = src.open;
        generation++;

    }

    public boolean isEmpty() {
        return verbCount == 0;
    }

    public boolean isInverseFillType() {
        return fill == FillType.INVERSE_WINDING || fill == FillType.INVERSE_EVEN_ODD;
    }

    public void toggleInverseFillType() {
        // XOR with 2 depends on the FillType declaration order: WINDING (0) and INVERSE_WINDING
        // (2) swap, and so do EVEN_ODD (1) and INVERSE_EVEN_ODD (3).
        fill = FillType.values()[fill.ordinal() ^ 2];
        generation++;
    }

    public FillType getFillType() {
        return fill;
    }

    public void setFillType(FillType ft) {
        fill = ft;
        generation++;
    }

    /**
     * Always returns false and leaves rect untouched.
     */
    public boolean isRect(RectF rect) {
        return false;
    }

    /**
     * Reserves one verb slot and two floats for each extra point.
     */
    public void incReserve(int extraPtCount) {
        ensure(1, 2 * extraPtCount);
    }

    /**
     * Returns false when the path has more than one MOVE. Otherwise it treats every stored point,
     * control points included, as a closed polygon and requires the turn direction to be the same
     * at each vertex. For example, (0,0),(1,0),(1,1),(0,1) gives a cross product of 1 at every
     * vertex, so the result is true. A path with no points is reported as convex.
     */
    public boolean isConvex() {
        int moves = 0;
        for (int i = 0; i < verbCount; i++)
            if (verbs[i] == MOVE)
                moves++;
        if (moves > 1)
            return false;
        float sign = 0;
        // n is the number of points. The modulo indexing wraps the last edges around to the first
        // point.
        int n = pointCount / 2;
        for (int i = 0; i < n; i++) {
            float dx1 = points[2 * ((i + 1) % n)] - points[2 * i];
            float dy1 = points[2 * ((i + 1) % n) + 1] - points[2 * i + 1];
            float dx2 = points[2 * ((i + 2) % n)] - points[2 * ((i + 1) % n)];
            float dy2 = points[2 * ((i + 2) % n) + 1] - points[2 * ((i + 1) % n) + 1];
            // z is the 2D cross product of consecutive edges. A zero value (collinear points) is
            // skipped and does not fix or break the sign.
            float z = dx1 * dy2 - dy1 * dx2;
            if (z != 0) {
                if (sign != 0 && Math.signum(z) != Math.signum(sign))
                    return false;
                sign = z;
            }
        }
        return true;
    }

    /**
     * v counts verbs and p counts floats. Each array either doubles or grows to the exact need,
     * whichever is larger.
     */
    private void ensure(int v, int p) {
        if (verbCount + v > verbs.length)
            verbs = Arrays.copyOf(verbs, Math.max(verbs.length * 2, verbCount + v));
        if (pointCount + p > points.length)
            points = Arrays.copyOf(points, Math.max(points.length * 2, pointCount + p));
    }

    /**
     * Performs no bounds check, so callers must call ensure first.
     */
    private void verb(byte verb) {
        verbs[verbCount++] = verb;
        generation++;
    }

    /**
     * Does not bump generation, because the verb call preceding it already has. It also moves the
     * current point.
     */
    private void point(float x, float y) {
        points[pointCount++] = x;
        points[pointCount++] = y;
        lastX = x;
        lastY = y;
    }

    /**
     * When no contour is open (a new path, or after close), it starts one at the current point.
     * That point is (0,0) for a new path and the contour start after close.
     */
    private void begin() {
        if (!open)
            moveTo(lastX, lastY);
    }

    public void moveTo(float x, float y) {
        ensure(1, 2);
        // Consecutive moveTo calls collapse into one. moveTo(1,1) then moveTo(5,5) leaves a single
        // MOVE at (5,5).
        if (verbCount > 0 && verbs[verbCount - 1] == MOVE) {

            points[pointCount - 2] = x;
            points[pointCount - 1] = y;
            lastX = x;
            lastY = y;
            generation++;
        } else {
            verb(MOVE);
            point(x, y);
        }
        // The contour start is where close returns the current point.
        startX = x;
        startY = y;
        open = true;
    }

    public void rMoveTo(float dx, float dy) {
        moveTo(lastX + dx, lastY + dy);
    }

    public void lineTo(float x, float y) {
        begin();
        ensure(1, 2);
        verb(LINE);
        point(x, y);
    }

    public void rLineTo(float dx, float dy) {
        lineTo(lastX + dx, lastY + dy);
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        begin();
        ensure(1, 4);
        verb(QUAD);
        points[pointCount++] = x1;
        points[pointCount++] = y1;
        point(x2, y2);
    }

    public void rQuadTo(float dx1, float dy1, float dx2, float dy2) {
        quadTo(lastX + dx1, lastY + dy1, lastX + dx2, lastY + dy2);
    }

    /**
     * Replaces the weighted conic with one cubic whose control points lie c of the way from each
     * endpoint toward (x1,y1). For w=1, c=2/3, which gives an exact quadratic. For w≈0.7071,
     * c≈0.5523, which matches KAPPA for a quarter circle. It reads lastX/lastY before begin runs,
     * and begin would move to that same point.
     */
    public void conicTo(float x1, float y1, float x2, float y2, float w) {
        float c = 4 * w / (3 * (1 + w));
        cubicTo(lastX + c * (x1 - lastX), lastY + c * (y1 - lastY),
                x2 + c * (x1 - x2), y2 + c * (y1 - y2),
                x2, y2);
    }

    /**
     * The control point and the end point are both relative to the current point.
     */
    public void rConicTo(float dx1, float dy1, float dx2, float dy2, float w) {
        conicTo(lastX + dx1, lastY + dy1, lastX + dx2, lastY + dy2, w);
    }

    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        begin();
        ensure(1, 6);
        verb(CUBIC);
        points[pointCount++] = x1;
        points[pointCount++] = y1;
        points[pointCount++] = x2;
        points[pointCount++] = y2;
        point(x3, y3);
    }

    public void rCubicTo(float dx1, float dy1, float dx2, float dy2, float dx3, float dy3) {
        cubicTo(lastX + dx1, lastY + dy1, lastX + dx2, lastY + dy2, lastX + dx3, lastY + dy3);
    }

    public void close() {
        // Adds no CLOSE on an empty path or directly after another CLOSE. Either way, the current
        // point returns to the contour start, and the next drawing call opens a new contour there.
        if (verbCount > 0 && verbs[verbCount - 1] != CLOSE) {
            ensure(1, 0);
            verb(CLOSE);
        }
        lastX = startX;
        lastY = startY;
        open = false;
    }

    /**
     * Appends the specified arc to the path, approximated with cubic segments of at most 90 degrees.
     * The arc start is reached with moveTo() if forceMoveTo is set, otherwise with lineTo().
     */
    private void arc(float left, float top, float right, float bottom,
                     float startAngle, float sweep, boolean forceMoveTo) {
        // The centre and radii come from the bounding box, so a non-square box traces an
        // elliptical arc.
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        float rx = (right - left) / 2;
        float ry = (bottom - top) / 2;
        double start = Math.toRadians(startAngle);
        float x = cx + rx * (float) Math.cos(start);
        float y = cy + ry * (float) Math.sin(start);
        if (forceMoveTo)
            moveTo(x, y);
        else
            lineTo(x, y);
        // With zero sweep, only the move or line to the start point is recorded.
        if (sweep == 0)
            return;
        // Splits the sweep into segments of at most 90 degrees each. Subtracting 0.0001 stops an
        // exact 90 or 180 from rounding up to an extra segment: a sweep of 180 gives 2 segments,
        // and 100 gives 2 segments of 50. Sweeps above 360 are not clamped and add more turns.
        int n = (int) Math.ceil(Math.abs(sweep) / 90f - 0.0001);
        double sweepRad = Math.toRadians(sweep / n);
        // Tangent length for a unit-circle arc of angle θ is 4/3·tan(θ/4). For 90 degrees this is
        // ≈0.5523. A negative sweep makes k negative and traces the arc in reverse.
        double k = 4d / 3 * Math.tan(sweepRad / 4);
        for (int i = 0; i < n; i++) {
            double a1 = start + i * sweepRad;
            double a2 = a1 + sweepRad;
            float cos1 = (float) Math.cos(a1);
            float sin1 = (float) Math.sin(a1);
            float cos2 = (float) Math.cos(a2);
            float sin2 = (float) Math.sin(a2);
            // The control points sit along the tangents at each segment end, scaled by rx and ry
            // so they follow the ellipse.
            cubicTo(cx + rx * (cos1 - (float) k * sin1), cy + ry * (sin1 + (float) k * cos1),
                    cx + rx * (cos2 + (float) k * sin2), cy + ry * (sin2 - (float) k * cos2),
                    cx + rx * cos2, cy + ry * sin2);
        }
    }

    public void arcTo(RectF oval, float startAngle, float sweepAngle, boolean forceMoveTo) {
        arcTo(oval.left, oval.top, oval.right, oval.bottom, startAngle, sweepAngle, forceMoveTo);
    }

    public void arcTo(RectF oval, float startAngle, float sweepAngle) {
        arcTo(oval, startAngle, sweepAngle, false);
    }

    public void arcTo(float left, float top, float right, float bottom,
                      float startAngle, float sweep, boolean forceMoveTo) {
        // With no contour open, the arc start is always reached by moveTo rather than by a line
        // from the current point.
        arc(left, top, right, bottom, startAngle, sweep, forceMoveTo || !open);
    }

    public void addArc(RectF oval, float startAngle, float sweepAngle) {
        addArc(oval.left, oval.top, oval.right, oval.bottom,
                startAngle, sweepAngle);
    }

    public void addArc(float left, float top, float right, float bottom,
                       float startAngle, float sweep) {
        // Always starts a new contour at the arc's first point.
        arc(left, top, right, bottom, startAngle, sweep, true);
    }

    public void addRect(RectF rect, Direction dir) {
        addRect(rect.left, rect.top, rect.right, rect.bottom, dir);
    }

    /**
     * CW visits top-left, top-right, bottom-right, bottom-left; CCW visits the same corners in
     * reverse. Both produce five verbs.
     */
    public void addRect(float left, float top, float right, float bottom, Direction dir) {
        moveTo(left, top);
        if (dir == Direction.CW) {
            lineTo(right, top);
            lineTo(right, bottom);
            lineTo(left, bottom);
        } else {
            lineTo(left, bottom);
            lineTo(right, bottom);
            lineTo(right, top);
        }
        close();
    }

    public void addOval(RectF oval, Direction dir) {
        addOval(oval.left, oval.top, oval.right, oval.bottom, dir);
    }

    /**
     * With radii of half the width and height, the straight sides shrink to zero length, so the
     * lineTo calls between the four corner cubics become degenerate lines.
     */
    public void addOval(float left, float top, float right, float bottom, Direction dir) {
        addRoundRect(left, top, right, bottom,
                (right - left) / 2, (bottom - top) / 2, dir);
    }

    public void addCircle(float x, float y, float radius, Direction dir) {
        addOval(x - radius, y - radius, x + radius, y + radius, dir);
    }

    public void addRoundRect(RectF rect, float rx, float ry, Direction dir) {
        addRoundRect(rect.left, rect.top, rect.right, rect.bottom, rx, ry, dir);
    }

    public void addRoundRect(float left, float top, float right, float bottom,
                             float rx, float ry, Direction dir) {
        // Expands one x/y radius pair to all four corners.
        addRoundRect(left, top, right, bottom,
                new float[]{rx, ry, rx, ry, rx, ry, rx, ry}, dir);
    }

    public void addRoundRect(RectF rect, float[] radii, Direction dir) {
        addRoundRect(rect.left, rect.top, rect.right, rect.bottom, radii, dir);
    }

    /**
     * r holds x,y radius pairs for the top-left, top-right, bottom-right and bottom-left corners,
     * and must have at least eight entries. An empty or inverted rectangle adds nothing.
     */
    public void addRoundRect(float left, float top, float right, float bottom,
                             float[] r, Path.Direction dir) {
        if (left >= right || top >= bottom)
            return;
        float w = right - left, h = bottom - top;
        float[] tmp = new float[8];
        // Clamps negative radii to zero.
        for (int i = 0; i < 8; i++)
            tmp[i] = Math.max(0, r[i]);
        // scale all radii down so that adjacent corners never overlap
        float factor = Math.min(1, fit(w, tmp[0] + tmp[2]));
        // Each side is tested against the two radii that lie along it: top tmp[0]+tmp[2], bottom
        // tmp[4]+tmp[6], left tmp[1]+tmp[7], right tmp[3]+tmp[5]. The smallest factor scales every
        // radius, so w=100 with top radii 80 and 60 gives 100/140≈0.714 for all eight.
        factor = Math.min(factor, fit(w, tmp[4] + tmp[6]));
        factor = Math.min(factor, fit(h, tmp[1] + tmp[7]));
        factor = Math.min(factor, fit(h, tmp[3] + tmp[5]));
        if (factor < 1) {
            for (int i = 0; i < 8; i++)
                tmp[i] *= factor;
        }
        float tlx = tmp[0], tly = tmp[1];
        float trx = tmp[2], try_ = tmp[3];
        float brx = tmp[4], bry = tmp[5];
        float blx = tmp[6], bly = tmp[7];
        // Starts just right of the top-left corner and draws each side followed by its next
        // corner, ending with the top-left corner back at the start. A corner with both radii zero
        // gets no cubic, so its two sides simply meet.
        if (dir == Direction.CW) {
            moveTo(left + tlx, top);
            // 上线
            lineTo(right - trx, top);
            if (trx > 0 || try_ > 0)
                cubicTo(right - trx + KAPPA * trx, top, right, top + try_ - KAPPA * try_, right, top + try_);
            // 右线
            lineTo(right, bottom - bry);
            if (brx > 0 || bry > 0)
                cubicTo(right, bottom - bry + KAPPA * bry, right - brx + KAPPA * brx, bottom, right - brx, bottom);
            // 下线
            lineTo(left + blx, bottom);
            if (blx > 0 || bly > 0)
                cubicTo(left + blx - KAPPA * blx, bottom, left, bottom - bly + KAPPA * bly, left, bottom - bly);
            // 左线
            lineTo(left, top + tly);
            if (tlx > 0 || tly > 0)
                cubicTo(left, top + tly - KAPPA * tly, left + tlx - KAPPA * tlx, top, left + tlx, top);
        } else {
            // Starts at the same point but runs through the corners in the opposite order, down
            // the left side first.
            moveTo(left + tlx, top);
            // 左线
            if (tlx > 0 || tly > 0)
                cubicTo(left + tlx - KAPPA * tlx, top, left, top + tly - KAPPA * tly, left, top + tly);
            lineTo(left, bottom - bly);
            // 下线
            if (blx > 0 || bly > 0)
                cubicTo(left, bottom - bly + KAPPA * bly, left + blx - KAPPA * blx, bottom, left + blx, bottom);
            lineTo(right - brx, bottom);
            // 右线
            if (brx > 0 || bry > 0)
                cubicTo(right - brx + KAPPA * brx, bottom, right, bottom - bry + KAPPA * bry, right, bottom - bry);
            lineTo(right, top + try_);
            // 上线
            if (trx > 0 || try_ > 0)
                cubicTo(right, top + try_ - KAPPA * try_, right - trx + KAPPA * trx, top, right - trx, top);
        }
        close();
    }

    /**
     * Returns the shrink ratio needed for a radius sum y to fit a side of length x, and 1 if it
     * already fits. fit(100,140)≈0.714 and fit(100,80)=1.
     */
    private static float fit(float x, float y) {
        return y > x && y > 0 ? x / y : 1;
    }

    public void addPath(Path src, float dx, float dy) {
        // Works on a copy so that src keeps its coordinates.
        Path p = new Path(src);
        p.offset(dx, dy);
        append(p);
    }

    public void addPath(Path src) {
        append(src);
    }

    public void addPath(Path src, Matrix matrix) {
        Path p = new Path(src);
        p.transform(matrix);
        append(p);
    }

    /**
     * Concatenates the raw arrays, so src's contours keep their own MOVE verbs. The open flag and
     * contour start are taken from src, so later calls continue src's last contour.
     */
    private void append(Path src) {
        ensure(src.verbCount, src.pointCount);
        System.arraycopy(src.verbs, 0, verbs, verbCount, src.verbCount);
        System.arraycopy(src.points, 0, points, pointCount, src.pointCount);
        verbCount += src.verbCount;
        pointCount += src.pointCount;
        // When src has no points, the current point stays where this path left it.
        if (src.pointCount >= 2) {
            lastX = points[pointCount - 2];
            lastY = points[pointCount - 1];
        }
        open = src.open;
        startX = src.startX;
        startY = src.startY;
        generation++;
    }

    public void offset(float dx, float dy, Path dst) {
        // A null or self destination shifts in place. Otherwise dst becomes a shifted copy and
        // this path is unchanged.
        if (dst == null || dst == this) {
            offset(dx, dy);
        } else {
            dst.set(this);
            dst.offset(dx, dy);
        }
    }

    /**
     * Shifts every coordinate, control points included, plus the cached current and start points,
     * so relative calls and close stay consistent.
     */
    public void offset(float dx, float dy) {
        for (int i = 0; i < pointCount; i += 2) {
            points[i] += dx;
            points[i + 1] += dy;
        }
        lastX += dx;
        lastY += dy;
        startX += dx;
        startY += dy;
        generation++;
    }

    public void setLastPoint(float dx, float dy) {
        // Overwrites the final stored pair without touching the verbs. On a path with no points,
        // it acts as moveTo.
        if (pointCount >= 2) {
            points[pointCount - 2] = dx;
            points[pointCount - 1] = dy;
            lastX = dx;
            lastY = dy;
            generation++;
        } else
            moveTo(dx, dy);
    }

    public void transform(Matrix matrix, Path dst) {
        if (dst == null || dst == this) {
            transform(matrix);
        } else {
            dst.set(this);
            dst.transform(matrix);
        }
    }

    public void transform(Matrix matrix) {
        // Maps every stored pair in place; pointCount/2 is the number of points.
        matrix.mapPoints(points, 0, points, 0, pointCount / 2);
        // The cached current and start points are mapped too, so later relative calls and close
        // stay in the new space.
        float[] tmp = new float[]{lastX, lastY, startX, startY};
        matrix.mapPoints(tmp);
        lastX = tmp[0];
        lastY = tmp[1];
        startX = tmp[2];
        startY = tmp[3];
        generation++;
    }

    /**
     * Covers every stored coordinate, control points included, whatever exact is, so a curve's box
     * can be larger than its drawn outline. With no points, the bounds are all zeros.
     */
    public void computeBounds(RectF bounds, boolean exact) {
        if (pointCount == 0) {
            bounds.set(0, 0, 0, 0);
            return;
        }
        float l = points[0];
        float r = l;
        float t = points[1];
        float b = t;
        for (int i = 2; i < pointCount; i += 2) {
            l = Math.min(l, points[i]);
            r = Math.max(r, points[i]);
            t = Math.min(t, points[i + 1]);
            b = Math.max(b, points[i + 1]);
        }
        bounds.set(l, t, r, b);
    }

    public boolean op(Path path, Op op) {
        // This path is the first operand and also receives the result.
        return op(this, path, op);
    }

    /**
     * op()方法: 两个路径经过OP操作得到的结果保存在调用者中
     *
     * @param pathOne The first operand (for difference, the minuend)
     * @param pathTwo The second operand (for difference, the subtrahend)
     * @param op      The operator to apply
     * @return true if the operation succeeded, otherwise false
     */
    public boolean op(Path pathOne, Path pathTwo, Op op) {
        // Copies are taken first because set and append below overwrite this path, which may be
        // pathOne or pathTwo.
        Path a = new Path(pathOne);
        Path b = new Path(pathTwo);
        switch (op) {
            // Concatenates both paths under even-odd fill, so areas covered by both paths are
            // crossed twice and stay unfilled.
            case DIFFERENCE:
                set(a);
                append(b);
                setFillType(FillType.EVEN_ODD);
                return true;
            case INTERSECT: {
                RectF l = new RectF();
                RectF r = new RectF();
                a.computeBounds(l, true);
                b.computeBounds(r, true);
                set(a);
                // The result becomes a rectangle only when both paths have at most six verbs (a
                // path from addRect has five). It is that bounds overlap, or empty when intersect
                // reports none; larger paths leave a copy of pathOne.
                if (a.verbCount <= 6 && b.verbCount <= 6) {
                    reset();
                    if (l.intersect(r))
                        addRect(l, Direction.CW);
                }
                return true;
            }
            // UNION keeps winding fill, so overlapping areas stay filled. XOR uses even-odd,
            // leaving overlaps unfilled.
            case UNION:
            case XOR:
                set(a);
                append(b);
                setFillType(op == Op.XOR ? FillType.EVEN_ODD : FillType.WINDING);
                return true;
            // Mirrors DIFFERENCE with the operands swapped: pathTwo is drawn first.
            case REVERSE_DIFFERENCE:
                set(b);
                append(a);
                setFillType(FillType.EVEN_ODD);
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns flat triples of (fraction of total length, x, y). A first pass over every contour
     * sums the lengths, then setPath rewinds the measure for a second pass that samples each
     * contour.
     */
    public float[] approximate(float acceptableError) {
        PathMeasure pm = new PathMeasure(this, false);
        List<float[]> list = new ArrayList<>();
        float totalLength = 0;
        do {
            float len = pm.getLength();
            totalLength += len;
        } while (pm.nextContour());
        pm.setPath(this, false);
        float accLength = 0;
        do {
            float len = pm.getLength();
            // The step is at least four times the error, and never smaller than 1/64 of the
            // contour length. For len 100 and error 0.5, the step is 2 and d runs 0,2,…,100 for 51
            // samples.
            float step = Math.max(acceptableError * 4, len / 64);
            float[] pos = new float[2];
            for (float d = 0; d <= len; d += step) {
                pm.getPosTan(d, pos, null);
                // A total length of zero gives fraction 0 instead of dividing by zero.
                list.add(new float[]{totalLength == 0 ? 0 : (accLength + d) / totalLength, pos[0], pos[1]});
                // A step of zero or less would never advance d, so only one sample is kept.
                if (step <= 0)
                    break;
            }
            accLength += len;
        } while (pm.nextContour());
        float[] r = new float[list.size() * 3];
        for (int i = 0; i < list.size(); i++)
            System.arraycopy(list.get(i), 0, r, i * 3, 3);
        return r;
    }

    /**
     * Turns each contour into a float array of x,y pairs, with curves sampled as polylines. closed
     * receives one flag per contour, for as many contours as it has room for.
     */
    public List<float[]> flatten(float tolerance, boolean[] closed) {
        List<float[]> list = new ArrayList<>();
        float[] tmp = new float[16];
        int n = 0;
        int pIndex = 0;
        int close = -1;
        float curX = 0, curY = 0;
        List<Boolean> cs = new ArrayList<>();
        for (int i = 0; i < verbCount; i++) {
            byte verb = verbs[i];
            if (verb == MOVE) {
                // A pending contour with no CLOSE is flushed as open when a new MOVE begins.
                if (n > 0) {
                    list.add(Arrays.copyOf(tmp, n));
                    cs.add(false);
                }
                n = 0;
                curX = points[pIndex++];
                curY = points[pIndex++];
                if (n + 2 > tmp.length)
                    tmp = Arrays.copyOf(tmp, tmp.length * 2);
                tmp[n++] = curX;
                tmp[n++] = curY;
            } else if (verb == LINE) {
                curX = points[pIndex++];
                curY = points[pIndex++];
                if (n + 2 > tmp.length)
                    tmp = Arrays.copyOf(tmp, tmp.length * 2);
                tmp[n++] = curX;
                tmp[n++] = curY;
            } else if (verb == QUAD || verb == CUBIC) {
                int c = verb == QUAD ? 2 : 3;
                // buff holds the current point followed by the curve's control and end points.
                float[] buff = new float[2 + c * 2];
                buff[0] = curX;
                buff[1] = curY;
                for (int j = 0; j < c * 2; j++)
                    buff[2 + j] = points[pIndex++];
                // ceil(sqrt(chordLen / error))
                float cl = 0;
                // cl is the length of the control polygon, the sum of its legs.
                for (int j = 0; j < c; j++)
                    cl += Math.hypot(buff[2 * j + 2] - buff[2 * j], buff[2 * j + 3] - buff[2 * j + 1]);
                // The tolerance is floored at 0.001 and the step count is clamped to 1..256. A
                // control polygon of 100 with tolerance 0.25 gives sqrt(400)=20 steps.
                int steps = (int) Math.ceil(Math.sqrt(cl / Math.max(tolerance, 0.001f)));
                steps = Math.max(1, Math.min(256, steps));
                // Starts at s=1 because the start point is already in tmp; each point uses the
                // Bernstein form of the curve.
                for (int s = 1; s <= steps; s++) {
                    float t = (float) s / steps, t1 = 1 - t;
                    float newX, newY;
                    if (verb == QUAD) {
                        newX = t1 * t1 * buff[0] + 2 * t1 * t * buff[2] + t * t * buff[4];
                        newY = t1 * t1 * buff[1] + 2 * t1 * t * buff[3] + t * t * buff[5];
                    } else {
                        newX = t1 * t1 * t1 * buff[0] + 3 * t1 * t1 * t * buff[2] + 3 * t1 * t * t * buff[4] + t * t * t * buff[6];
                        newY = t1 * t1 * t1 * buff[1] + 3 * t1 * t1 * t * buff[3] + 3 * t1 * t * t * buff[5] + t * t * t * buff[7];
                    }
                    if (n + 2 > tmp.length)
                        tmp = Arrays.copyOf(tmp, tmp.length * 2);
                    tmp[n++] = newX;
                    tmp[n++] = newY;
                }
                curX = buff[buff.length - 2];
                curY = buff[buff.length - 1];
            } else if (verb == CLOSE) {
                // Flushes the contour as closed without repeating its first point, and moves the
                // current point back to that first point. A CLOSE with nothing pending adds
                // nothing.
                if (n > 0) {
                    list.add(Arrays.copyOf(tmp, n));
                    cs.add(true);
                    curX = tmp[0];
                    curY = tmp[1];
                }
                n = 0;
            }
        }
        // A trailing contour with no CLOSE is flushed as open.
        if (n > 0) {
            list.add(Arrays.copyOf(tmp, n));
            cs.add(false);
        }
        if (closed != null) {
            // Entries beyond the contour count keep their prior values.
            for (int c = 0; c < cs.size() && c < closed.length; c++)
                closed[c] = cs.get(c);
        }
        return list;
    }

    @Override
    public String toString(){
        // Reports only the verb count.
        return "Path{"+verbCount+" verbs}";
    }
}
