/*
 * Records drawing calls as a stream of opcodes and operands written into a DisplayList through its
 * Writer. Alongside that stream it keeps a Java-side copy of the current transform and a
 * device-space bounding box of the clip, so save, restore, clip queries and quickReject can answer
 * without replaying the list. Each draw method writes its opcode, then its geometry, then the
 * paint, and that operand order is the record format. save and the saveLayer family push a
 * snapshot of matrix and clip, while restore pops one and writes a matching record, so saves and
 * restores must pair up. Text is shaped into glyph runs by Text.shape before it is recorded, and
 * pictures and render nodes are attached to the list as children.
 */
package android.graphics;

import android.graphics.fonts.Font;
import android.graphics.text.MeasuredText;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import snx.android.hwui.DisplayList;
import snx.android.hwui.Text;

/**
 * A canvas records into one of three places: its own list (no-argument constructor), a bitmap's
 * drawing list, or a list passed in with a fixed size. The Writer in w belongs to the current
 * list, so any code that replaces list must also refresh w, as setBitmap does.
 */
public class Canvas {
    /**
     * The overloads below accept save flags but ignore them; every save snapshots both matrix and
     * clip.
     */
    public static final int ALL_SAVE_FLAG = 31;
    public static final int MATRIX_SAVE_FLAG = 1;
    public static final int CLIP_SAVE_FLAG = 2;
    DisplayList list;
    DisplayList.Writer w;
    private Bitmap bitmap;
    /**
     * These stay 0 on a canvas from the no-argument constructor until setBitmap gives it a size;
     * null-bounds saveLayer calls use them.
     */
    int width, height;
    private int density;
    private DrawFilter drawFilter;

    public enum EdgeType { BW, AA }
    public enum VertexMode { TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN }

    public Canvas() {
        this.list = new DisplayList();
        this.w = list.writer();
        // No target size is known yet, so the clip starts as an effectively unbounded ±1e9 square
        // and intersections and quickReject behave as if nothing were clipped.
        clip.set(-1e9f, -1e9f, 1e9f, 1e9f);
    }

    public Canvas(Bitmap bitmap) {
        this();
        setBitmap(bitmap);
    }

    protected Canvas(DisplayList list, int width, int height) {
        this.list = list;
        this.w = list.writer();
        begin(width, height);
    }

    /**
     * Resets state for a fresh target of the given size: the save stack is dropped without writing
     * RESTORE records, the matrix becomes identity and the clip becomes the full target rectangle.
     */
    void begin(int width, int height) {
        this.width = width;
        this.height = height;
        states.clear();
        matrix.reset();
        clip.set(0, 0, width, height);
    }

    /**
     * A non-null bitmap redirects recording into that bitmap's drawing list and resets state to
     * its size. A null bitmap only clears the field, leaving the current list and writer in place,
     * and isHardwareAccelerated then reports true.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            this.list = bitmap.drawing();
            this.w = list.writer();
            begin(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    public boolean isHardwareAccelerated() {
        return bitmap == null;
    }

    /**
     * Only a bitmap target without alpha counts as opaque; a canvas with no bitmap never reports
     * opaque.
     */
    public boolean isOpaque() {
        return bitmap != null && !bitmap.hasAlpha();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDensity() {
        return density;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public int getMaximumBitmapWidth() {
        return 16384;
    }

    public int getMaximumBitmapHeight() {
        return 16384;
    }

    public void enableZ() {}
    public void disableZ() {}

    public DrawFilter getDrawFilter() {
        return drawFilter;
    }

    public void setDrawFilter(DrawFilter drawFilter) {
        this.drawFilter = drawFilter;
    }

    /**
     * Stack of 13-float snapshots written by push, one per outstanding save or saveLayer; its size
     * plus one is the save count.
     */
    private final ArrayList<float[]> states = new ArrayList<>();
    /**
     * The current total transform, updated by pre-multiplication so each new transform applies in
     * the caller's local coordinates before the existing ones.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Device-space bounding box of the clip. Between saves only intersecting clips narrow it, so
     * it is a conservative bound and may treat some clipped-out areas as visible.
     */
    private final RectF clip = new RectF();

    // Stores the 9 matrix values followed by the clip bounds.
    private void push() {
        float[] m = new float[13];
        matrix.getValues(m);
        m[9] = clip.left;
        m[10] = clip.top;
        m[11] = clip.right;
        m[12] = clip.bottom;
        states.add(m);
    }

    /**
     * Returns the stack depth after the push, which equals the save count before the call, so
     * passing it to restoreToCount undoes this save. Example: on a fresh canvas getSaveCount is 1,
     * save returns 1, and restoreToCount(1) pops back to an empty stack.
     */
    public int save() {
        push();
        w.u8(DisplayList.SAVE);
        return states.size();
    }

    public int save(int saveFlags) {
        return save();
    }

    /**
     * Writes the bounds as given, not mapped through the matrix, and does not narrow the tracked
     * clip. The alpha is the paint's, or 255 without a paint. The blend mode is the paint's skia
     * code, falling back to SRC_OVER when the paint or its mode is null.
     */
    public int saveLayer(float l, float t, float r, float b, Paint paint) {
        push();
        w.u8(DisplayList.SAVE_LAYER);
        w.f32(l);
        w.f32(t);
        w.f32(r);
        w.f32(b);
        w.i32(paint != null ? paint.getAlpha() : 255);
        w.u8(paint != null && paint.getBlendMode() != null
                ? paint.getBlendMode().skia() : BlendMode.SRC_OVER.skia());
        return states.size();
    }

    public int saveLayer(float l, float t, float r, float b, Paint paint,
            int saveFlags) {
        return saveLayer(l, t, r, b, paint);
    }

    public int saveLayer(RectF bounds, Paint paint) {
        // Null bounds stand for the whole target, 0,0 to width,height.
        return bounds != null
                ? saveLayer(bounds.left, bounds.top, bounds.right,
                            bounds.bottom, paint)
                : saveLayer(0, 0, width, height, paint);
    }

    public int saveLayer(RectF bounds, Paint paint, int saveFlags) {
        return saveLayer(bounds, paint);
    }

    public int saveLayerAlpha(float l, float t, float r, float b, int alpha) {
        Paint p = new Paint();
        // Alpha is clamped into 0..255 before use, so 300 is recorded as 255 and -5 as 0.
        p.setAlpha(Math.min(255, Math.max(0, alpha)));
        return saveLayer(l, t, r, b, p);
    }

    public int saveLayerAlpha(float l, float t, float r, float b, int alpha,
            int saveFlags) {
        return saveLayerAlpha(l, t, r, b, alpha);
    }

    public int saveLayerAlpha(RectF bounds, int alpha) {
        return bounds != null
                ? saveLayerAlpha(bounds.left, bounds.top, bounds.right,
                                 bounds.bottom, alpha)
                : saveLayerAlpha(0, 0, width, height, alpha);
    }

    public int saveLayerAlpha(RectF bounds, int alpha, int saveFlags) {
        return saveLayerAlpha(bounds, alpha);
    }

    /**
     * Pops the newest snapshot, restores the matrix from its first 9 floats and the clip from its
     * last 4, then writes RESTORE so playback unwinds in step with the Java-side state. With no
     * outstanding save it throws and writes nothing.
     */
    public void restore() {
        if (states.isEmpty()) {
            throw new IllegalStateException("Underflow in restore - more "
                    + "restores than saves");
        }
        float[] m = states.remove(states.size() - 1);
        matrix.setValues(Arrays.copyOf(m, 9));
        clip.set(m[9], m[10], m[11], m[12]);
        w.u8(DisplayList.RESTORE);
    }

    public int getSaveCount() {
        // One more than the stack depth, so a fresh canvas reports 1.
        return states.size() + 1;
    }

    /**
     * Pops until the save count equals saveCount, and a value at or above the current count pops
     * nothing. Example: after three saves the count is 4, and restoreToCount(2) calls restore
     * twice.
     */
    public void restoreToCount(int saveCount) {
        if (saveCount < 1) {
            throw new IllegalArgumentException("Underflow in restoreToCount - "
                    + "more restores than saves");
        }
        while (states.size() + 1 > saveCount) {
            restore();
        }
    }

    /**
     * A zero offset writes no record. Otherwise the matrix is pre-translated and the same offsets
     * are recorded, which keeps playback's matrix in step with the local copy; scale and rotate
     * follow the same pattern.
     */
    public void translate(float dx, float dy) {
        if (dx == 0 && dy == 0) {
            return;
        }
        matrix.preTranslate(dx, dy);
        w.u8(DisplayList.TRANSLATE);
        w.f32(dx);
        w.f32(dy);
    }

    public void scale(float sx, float sy) {
        if (sx == 1 && sy == 1) {
            return;
        }
        matrix.preScale(sx, sy);
        w.u8(DisplayList.SCALE);
        w.f32(sx);
        w.f32(sy);
    }

    /**
     * The pivot form translates to the pivot, scales, then translates back, recording up to three
     * commands; translate writes nothing when the pivot is the origin. Example: scale(2, 2, 10,
     * 10) keeps 10,10 in place and maps 11,10 to 12,10.
     */
    public final void scale(float sx, float sy, float px, float py) {
        if (sx == 1 && sy == 1) {
            return;
        }
        translate(px, py);
        scale(sx, sy);
        translate(-px, -py);
    }

    public void rotate(float degrees) {
        if (degrees == 0) {
            return;
        }
        matrix.preRotate(degrees);
        w.u8(DisplayList.ROTATE);
        w.f32(degrees);
    }

    /**
     * Uses the same translate, rotate, translate-back pattern as the pivot scale, so the pivot
     * point stays fixed.
     */
    public final void rotate(float degrees, float px, float py) {
        if (degrees == 0) {
            return;
        }
        translate(px, py);
        rotate(degrees);
        translate(-px, -py);
    }

    /**
     * Goes through concat, so the skew is recorded as a CONCAT of the whole skew matrix.
     */
    public void skew(float sx, float sy) {
        Matrix m = new Matrix();
        m.setSkew(sx, sy);
        concat(m);
    }

    /**
     * A null or identity matrix writes nothing. Otherwise the argument is pre-concatenated and its
     * values are recorded in the order values() returns them.
     */
    public void concat(Matrix matrix) {
        if (matrix == null || matrix.isIdentity()) {
            return;
        }
        this.matrix.preConcat(matrix);
        w.u8(DisplayList.CONCAT);
        for (float value : matrix.values()) {
            w.f32(value);
        }
    }

    /**
     * Replaces the current transform instead of combining with it, and a null argument is recorded
     * as the values of a fresh Matrix. The clip box is left unchanged because it is kept in device
     * space.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        w.u8(DisplayList.SET_MATRIX);
        for (float value : (matrix != null ? matrix
                : new Matrix()).values()) {
            w.f32(value);
        }
    }

    @Deprecated
    public void getMatrix(Matrix ctm) {
        ctm.set(matrix);
    }

    @Deprecated
    public final Matrix getMatrix() {
        return new Matrix(matrix);
    }

    /**
     * Op 0 intersects and op 1 subtracts. Both are recorded, but only an intersect narrows the
     * tracked clip, since a box with a rect cut out of it is not itself a box. The rect is first
     * mapped to its device-space bounding box, so under rotation the tracked clip is looser than
     * the real one. Example: with identity and clip 0,0,100,100, clipRect(50,50,200,200) leaves
     * 50,50,100,100.
     */
    private boolean clipRect0(float l, float t, float r, float b, int op) {
        w.u8(DisplayList.CLIP_RECT);
        w.f32(l);
        w.f32(t);
        w.f32(r);
        w.f32(b);
        w.u8(op);
        if (op == 0) {
            RectF c = new RectF(l, t, r, b);
            matrix.mapRect(c);
            if (!clip.intersect(c)) {
                // When there is no overlap, the clip is forced to an empty rect so that later
                // isEmpty() checks report nothing drawable.
                clip.set(0, 0, 0, 0);
            }
        }
        return !clip.isEmpty();
    }

    public boolean clipRect(float l, float t, float r, float b) {
        return clipRect0(l, t, r, b, 0);
    }

    public boolean clipRect(int l, int t, int r, int b) {
        return clipRect0(l, t, r, b, 0);
    }

    public boolean clipRect(Rect rect) {
        return clipRect0(rect.left, rect.top, rect.right, rect.bottom, 0);
    }

    public boolean clipRect(RectF rect) {
        return clipRect0(rect.left, rect.top, rect.right, rect.bottom, 0);
    }

    /**
     * Only DIFFERENCE becomes op 1; every other Region.Op value is recorded and tracked as an
     * intersect.
     */
    public boolean clipRect(float l, float t, float r, float b, Region.Op op) {
        return clipRect0(l, t, r, b,
                op == Region.Op.DIFFERENCE
                ? 1 : 0);
    }

    public boolean clipRect(Rect rect, Region.Op op) {
        return clipRect(rect.left, rect.top, rect.right, rect.bottom, op);
    }

    public boolean clipRect(RectF rect, Region.Op op) {
        return clipRect(rect.left, rect.top, rect.right, rect.bottom, op);
    }

    public boolean clipOutRect(float l, float t, float r, float b) {
        return clipRect0(l, t, r, b, 1);
    }

    public boolean clipOutRect(int l, int t, int r, int b) {
        return clipRect0(l, t, r, b, 1);
    }

    public boolean clipOutRect(Rect rect) {
        return clipRect0(rect.left, rect.top, rect.right, rect.bottom, 1);
    }

    public boolean clipOutRect(RectF rect) {
        return clipRect0(rect.left, rect.top, rect.right, rect.bottom, 1);
    }

    /**
     * The whole path is recorded, but the tracked clip uses only its exact bounds mapped to device
     * space. An inverse fill type covers everything outside the path, so its bounds do not limit
     * drawing and the tracked clip is left untouched.
     */
    private boolean clipPath0(Path path, int op) {
        w.u8(DisplayList.CLIP_PATH);
        writePath(path);
        w.u8(op);
        if (op == 0) {
            RectF c = new RectF();
            path.computeBounds(c, true);
            matrix.mapRect(c);
            if (!path.isInverseFillType() && !clip.intersect(c)) {
                clip.set(0, 0, 0, 0);
            }
        }
        return !clip.isEmpty();
    }

    public boolean clipPath(Path path) {
        return clipPath0(path, 0);
    }

    public boolean clipPath(Path path, Region.Op op) {
        return clipPath0(path,
                op == Region.Op.DIFFERENCE
                ? 1 : 0);
    }

    public boolean clipOutPath(Path path) {
        return clipPath0(path, 1);
    }

    /**
     * Only the region's bounding rectangle is used, so a non-rectangular region clips to its
     * bounds.
     */
    @Deprecated
    public boolean clipRegion(Region region, Region.Op op) {
        return clipRect(region.getBounds(), op);
    }

    @Deprecated
    public boolean clipRegion(Region region) {
        return clipRect(region.getBounds());
    }

    /**
     * Maps the device-space clip back through the inverse matrix into local coordinates, then
     * rounds outward to whole pixels. If the matrix cannot be inverted, the device-space box is
     * returned unmapped. Example: clip 10,10,50,50 under translate(5,5) gives 5,5,45,45.
     */
    public boolean getClipBounds(Rect bounds) {
        Matrix m = new Matrix();
        RectF c = new RectF(clip);
        if (matrix.invert(m)) {
            m.mapRect(c);
        }
        c.roundOut(bounds);
        return !bounds.isEmpty();
    }

    public final Rect getClipBounds() {
        Rect rect = new Rect();
        getClipBounds(rect);
        return rect;
    }

    public boolean quickReject(float l, float t, float r, float b) {
        RectF c = new RectF(l, t, r, b);
        matrix.mapRect(c);
        // Because && binds tighter than ||, this rejects when the clip is empty, when the mapped
        // rect misses the clip, or when it is inverted (negative width or height).
        return clip.isEmpty() || !RectF.intersects(c, clip) || c.isEmpty()
                && (c.width() < 0 || c.height() < 0);
    }

    public boolean quickReject(float l, float t, float r, float b, EdgeType type) {
        return quickReject(l, t, r, b);
    }

    public boolean quickReject(RectF rect) {
        return quickReject(rect.left, rect.top, rect.right, rect.bottom);
    }

    public boolean quickReject(RectF rect, EdgeType type) {
        return quickReject(rect);
    }

    /**
     * Only the path's bounding rect is tested, so a path whose outline misses the clip but whose
     * bounds overlap it is kept.
     */
    public boolean quickReject(Path path) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, false);
        return quickReject(bounds);
    }

    public boolean quickReject(Path path, EdgeType type) {
        return quickReject(path);
    }

    /**
     * Layout is the fill-type ordinal as a byte, the verb count, the point count, the first
     * verbCount verb bytes, then the first pointCount floats of points. clipPath0 and drawPath
     * share this layout.
     */
    void writePath(Path path) {
        w.u8(path.getFillType().ordinal());
        w.i32(path.verbCount);
        w.i32(path.pointCount);
        w.bytes(path.verbs, 0, path.verbCount);
        for (int i = 0; i < path.pointCount; i++) {
            w.f32(path.points[i]);
        }
    }

    public void drawColor(int color) {
        drawColor(color, BlendMode.SRC_OVER);
    }

    /**
     * Long colors are converted to a packed ARGB int, so every DRAW_COLOR record carries an int
     * color.
     */
    public void drawColor(long color) {
        drawColor(Color.toArgb(color), BlendMode.SRC_OVER);
    }

    public void drawColor(int color, PorterDuff.Mode mode) {
        drawColor(color, BlendMode.fromPorterDuff(mode));
    }

    public void drawColor(int color, BlendMode mode) {
        w.u8(DisplayList.DRAW_COLOR);
        w.i32(color);
        w.u8(mode.skia());
    }

    public void drawColor(long color, BlendMode mode) {
        drawColor(Color.toArgb(color), mode);
    }

    public void drawARGB(int a, int r, int g, int b) {
        drawColor(Color.argb(a, r, g, b));
    }

    public void drawRGB(int r, int g, int b) {
        drawColor(Color.rgb(r, g, b));
    }

    public void drawPaint(Paint paint) {
        w.u8(DisplayList.DRAW_PAINT);
        paint.write(w);
    }

    /**
     * Coordinates are recorded in local space as given, and no quickReject check filters the call.
     * The paint is written last, as in every draw record.
     */
    public void drawRect(float l, float t, float r, float b, Paint paint) {
        w.u8(DisplayList.DRAW_RECT);
        w.f32(l);
        w.f32(t);
        w.f32(r);
        w.f32(b);
        paint.write(w);
    }

    public void drawRect(RectF rect, Paint paint) {
        drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
    }

    public void drawRect(Rect rect, Paint paint) {
        drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
    }

    public void drawRoundRect(float l, float t, float r, float b, float rx, float ry, Paint paint) {
        w.u8(DisplayList.DRAW_RRECT);
        w.f32(l);
        w.f32(t);
        w.f32(r);
        w.f32(b);
        w.f32(rx);
        w.f32(ry);
        paint.write(w);
    }

    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, rx, ry, paint);
    }

    public void drawDoubleRoundRect(RectF outer, float outerRx, float outerRy, RectF inner,
            float innerRx, float innerRy, Paint paint) {
        // Repeats the single radius pair for all four corners, giving the eight x/y values the
        // array form expects.
        drawDoubleRoundRect(outer, new float[] {
                outerRx, outerRy, outerRx, outerRy, outerRx, outerRy, outerRx, outerRy
        }, inner, new float[] {
                innerRx, innerRy, innerRx, innerRy, innerRx, innerRy, innerRx, innerRy
        }, paint);
    }

    /**
     * Builds one path from both rects with opposite winding and even-odd fill, so the inner rect
     * becomes a hole in the outer one. The result is recorded as an ordinary path.
     */
    public void drawDoubleRoundRect(RectF outer, float[] outerRadii, RectF inner, float[] innerRadii,
            Paint paint) {
        Path p = new Path();
        p.addRoundRect(outer, outerRadii, Path.Direction.CW);
        p.addRoundRect(inner, innerRadii, Path.Direction.CCW);
        p.setFillType(Path.FillType.EVEN_ODD);
        drawPath(p, paint);
    }

    public void drawOval(float l, float t, float r, float b, Paint paint) {
        w.u8(DisplayList.DRAW_OVAL);
        w.f32(l);
        w.f32(t);
        w.f32(r);
        w.f32(b);
        paint.write(w);
    }

    public void drawOval(RectF oval, Paint paint) {
        drawOval(oval.left, oval.top, oval.right, oval.bottom, paint);
    }

    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        w.u8(DisplayList.DRAW_CIRCLE);
        w.f32(cx);
        w.f32(cy);
        w.f32(radius);
        paint.write(w);
    }

    public void drawArc(float l, float t, float r, float b, float startAngle,
            float sweepAngle, boolean useCenter, Paint paint) {
        w.u8(DisplayList.DRAW_ARC);
        w.f32(l);
        w.f32(t);
        w.f32(r);
        w.f32(b);
        w.f32(startAngle);
        w.f32(sweepAngle);
        w.u8(useCenter ? 1 : 0);
        paint.write(w);
    }

    public void drawArc(RectF oval, float startAngle, float sweepAngle,
            boolean useCenter, Paint paint) {
        drawArc(oval.left, oval.top, oval.right, oval.bottom, startAngle, sweepAngle,
                useCenter, paint);
    }

    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        drawLines(new float[] {
                startX, startY, stopX, stopY
        }, 0, 4, paint);
    }

    /**
     * count & ~3 rounds down to a multiple of 4, so only complete x0,y0,x1,y1 segments are
     * written. Example: count 7 records 4 values, one segment, and drops the last 3.
     */
    public void drawLines(float[] pts, int offset, int count, Paint paint) {
        int len = count & ~3;
        w.u8(DisplayList.DRAW_LINES);
        w.i32(len);
        for (int i = 0; i < len; i++) {
            w.f32(pts[offset + i]);
        }
        paint.write(w);
    }

    public void drawLines(float[] pts, Paint paint) {
        drawLines(pts, 0, pts.length, paint);
    }

    public void drawPoint(float x, float y, Paint paint) {
        drawPoints(new float[] {
                x, y
        }, 0, 2, paint);
    }

    public void drawPoints(float[] pts, int offset, int count, Paint paint) {
        // count & ~1 keeps only whole x,y pairs, so count 5 records 4 values, two points.
        int len = count & ~1;
        w.u8(DisplayList.DRAW_POINTS);
        w.i32(len);
        for (int i = 0; i < len; i++) {
            w.f32(pts[offset + i]);
        }
        paint.write(w);
    }

    public void drawPoints(float[] pts, Paint paint) {
        drawPoints(pts, 0, pts.length, paint);
    }

    /**
     * An empty path with a normal fill covers nothing, so no record is written. An empty inverse
     * path covers everything and is still recorded.
     */
    public void drawPath(Path path, Paint paint) {
        if (path.isEmpty() && !path.isInverseFillType()) {
            return;
        }
        w.u8(DisplayList.DRAW_PATH);
        writePath(path);
        paint.write(w);
    }

    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        // The destination is the bitmap's own size placed at left,top, drawn from the whole
        // source.
        drawBitmap(bitmap, null,
                new RectF(left, top, left + bitmap.getWidth(),
                        top + bitmap.getHeight()),
                paint);
    }

    /**
     * Registers the bitmap with the current list before recording its id, then writes the source
     * and destination rects as floats. A null src means the full bitmap, and a null paint uses
     * DEFAULT_BITMAP_PAINT.
     */
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        list.addBitmap(bitmap);
        Rect s = src != null ? src : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        w.u8(DisplayList.DRAW_BITMAP);
        w.i32(bitmap.id());
        w.f32(s.left);
        w.f32(s.top);
        w.f32(s.right);
        w.f32(s.bottom);
        w.f32(dst.left);
        w.f32(dst.top);
        w.f32(dst.right);
        w.f32(dst.bottom);
        (paint != null ? paint : DEFAULT_BITMAP_PAINT).write(w);
    }

    // Paint with bitmap filtering enabled (flag 2).
    private static final Paint DEFAULT_BITMAP_PAINT = new Paint(2);

    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        drawBitmap(bitmap, src, new RectF(dst), paint);
    }

    /**
     * Wraps the draw in save and restore so the extra matrix affects only this bitmap. The SAVE
     * and RESTORE records are written even when concat skips an identity matrix.
     */
    public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
        save();
        concat(matrix);
        drawBitmap(bitmap, 0, 0, paint);
        restore();
    }

    /**
     * Copies the colors into a new ARGB_8888 bitmap of the given size and draws it at x,y;
     * hasAlpha is not consulted.
     */
    @Deprecated
    public void drawBitmap(int[] colors, int offset, int stride, float x, float y,
            int width, int height, boolean hasAlpha, Paint paint) {
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bm.setPixels(colors, offset, stride, 0, 0, width, height);
        drawBitmap(bm, x, y, paint);
    }

    @Deprecated
    public void drawBitmap(int[] colors, int offset, int stride, int x, int y, int width,
            int height, boolean hasAlpha, Paint paint) {
        drawBitmap(colors, offset, stride, (float) x, (float) y, width, height, hasAlpha, paint);
    }

    /**
     * Records nothing; unsupported logs the name the first time it is seen.
     */
    public void drawBitmapMesh(Bitmap bitmap, int meshWidth, int meshHeight, float[] verts,
            int vertOffset, int[] colors, int colorOffset, Paint paint) {
        unsupported("drawBitmapMesh");
    }

    public void drawVertices(VertexMode mode,
            int vertexCount, float[] verts, int vertOffset, float[] texs, int texOffset,
            int[] colors, int colorOffset, short[] indices, int indexOffset, int indexCount,
            Paint paint) {
        unsupported("drawVertices");
    }

    public void drawPatch(NinePatch patch, Rect rect, Paint paint) {
        patch.drawStretched(this, new RectF(rect), paint);
    }

    public void drawPatch(NinePatch patch, RectF dst, Paint paint) {
        patch.drawStretched(this, dst, paint);
    }

    /**
     * A concurrent set shared by all canvases. add returns true only on first insertion, so each
     * name is logged once in total, whichever thread reaches it first.
     */
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();

    static void unsupported(String reason) {
        if (WARNED.add(reason)) {
            Log.w("snx", "Canvas." + reason + " draws nothing yet");
        }
    }

    /**
     * Calls save before and restore after attaching the picture's list, placing a SAVE and a
     * RESTORE record around it.
     */
    public void drawPicture(Picture picture) {
        save();
        list.addChildList(picture.list());
        restore();
    }

    /**
     * Moves the origin to dst's top-left and scales the picture's size onto dst. Example: a 100 by
     * 50 picture drawn into a 200 by 100 dst is scaled by 2 on both axes. A picture with zero
     * width or height skips the scale, which avoids dividing by zero.
     */
    public void drawPicture(Picture picture, RectF dst) {
        save();
        translate(dst.left, dst.top);
        if (picture.getWidth() > 0 && picture.getHeight() > 0) {
            scale(dst.width() / picture.getWidth(), dst.height() / picture.getHeight());
        }
        drawPicture(picture);
        restore();
    }

    public void drawPicture(Picture picture, Rect rect) {
        drawPicture(picture, new RectF(rect));
    }

    /**
     * Attaches the node directly, with no save or restore around it.
     */
    public void drawRenderNode(RenderNode renderNode) {
        list.addChild(renderNode);
    }

    /**
     * Shapes text[start, start+count) using ctxStart..ctxEnd as context, then records the glyphs
     * and any underline or strike-through. The first buffers allow two glyphs per char and two
     * position floats per glyph. Text.shape returns the real glyph count; if that exceeds the
     * buffer, the arrays are reallocated to fit exactly and shaping runs again. Positions from
     * shape are offsets that glyphs adds to the origin.
     */
    private void glyphRun(char[] text, int start, int count, int ctxStart, int ctxEnd,
                          float x, float y, boolean isRtl, Paint paint, boolean draw) {
        if (count <= 0) {
            return;
        }
        int font = paint.font();
        int[] glyphs = new int[count * 2];
        float[] positions = new float[count * 4];
        float[] advance = new float[1];
        int n = Text.shape(font, paint.getTextSize(), paint.getTextScaleX(),
                paint.getLetterSpacing(), text, start, count, ctxStart, ctxEnd, isRtl,
                glyphs, positions, null, advance);
        if (n > glyphs.length) {
            glyphs = new int[n];
            positions = new float[n * 2];
            Text.shape(font, paint.getTextSize(), paint.getTextScaleX(),
                    paint.getLetterSpacing(), text, start, count, ctxStart, ctxEnd, isRtl,
                    glyphs, positions, null, advance);
        }
        // Alignment moves the origin left by part of the run's advance: half for CENTER, all of it
        // for RIGHT. Example: with x 100 and advance 40, glyphs start at 80 for CENTER and at 60
        // for RIGHT.
        if (draw) {
            if (paint.getTextAlign() == Paint.Align.CENTER) {
                x -= advance[0] / 2;
            } else if (paint.getTextAlign() == Paint.Align.RIGHT) {
                x -= advance[0];
            }
        }
        glyphs(font, paint, glyphs, positions, n, x, y);
        // Each decoration is a rect from the shifted x across the full advance, placed at the
        // paint's offset from baseline y and at least 1 thick. It is drawn with a copy of the
        // paint forced to FILL, so stroked text still gets solid lines.
        if (paint.isUnderlineText() || paint.isStrikeThruText()) {
            Paint line = new Paint(paint);
            line.setStyle(Paint.Style.FILL);
            float thickness = Math.max(1, paint.getUnderlineThickness());
            if (paint.isUnderlineText()) {
                float uy = y + paint.getUnderlinePosition();
                drawRect(x, uy, x + advance[0], uy + thickness, line);
            }
            if (paint.isStrikeThruText()) {
                float sy = y + paint.getStrikeThruPosition();
                drawRect(x, sy, x + advance[0], sy + thickness, line);
            }
        }
    }

    /**
     * An empty run writes nothing. Record layout: font, size, scale-x, skew, fake-bold byte, glyph
     * count, all glyph ids, then each absolute x,y pair, then the paint.
     */
    private void glyphs(int font, Paint paint, int[] glyphs, float[] positions, int n,
            float originX, float originY) {
        if (n == 0) {
            return;
        }
        w.u8(DisplayList.DRAW_GLYPHS);
        w.i32(font);
        w.f32(paint.getTextSize());
        w.f32(paint.getTextScaleX());
        w.f32(paint.skew());
        w.u8(paint.fakeBold() ? 1 : 0);
        w.i32(n);
        for (int i = 0; i < n; i++) {
            w.i32(glyphs[i]);
        }
        for (int i = 0; i < n; i++) {
            w.f32(originX + positions[i * 2]);
            w.f32(originY + positions[i * 2 + 1]);
        }
        paint.write(w);
    }

    /**
     * Copies text[start, end) into a new array, so indices into the result start at 0.
     */
    private static char[] chars(CharSequence text, int start, int end) {
        char[] buffer = new char[end - start];
        TextUtils.getChars(text, start, end, buffer, 0);
        return buffer;
    }

    public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
        glyphRun(text, index, count, index, index + count, x, y, false, paint, true);
    }

    public void drawText(String text, float x, float y, Paint paint) {
        drawText(text.toCharArray(), 0, text.length(), x, y, paint);
    }

    /**
     * Only the chosen substring is copied, so shaping sees no context outside start..end.
     */
    public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        drawText(chars(text, start, end), 0, end - start, x, y, paint);
    }

    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        drawText(chars(text, start, end), 0, end - start, x, y, paint);
    }

    public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
                            float x, float y, boolean isRtl, Paint paint) {
        glyphRun(text, index, count, contextIndex, contextIndex + contextCount, x, y, isRtl,
                paint, true);
    }

    /**
     * Copies only the context range, so run indices shift by contextStart. Example: with
     * contextStart 5, start 8 and end 12, buffer index 3 is shaped for 4 chars, with the whole
     * buffer as context.
     */
    public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                            float x, float y, boolean isRtl, Paint paint) {
        char[] buffer = chars(text, contextStart, contextEnd);
        glyphRun(buffer, start - contextStart, end - start, 0, buffer.length, x, y, isRtl,
                paint, true);
    }

    /**
     * Turns the end positions into the counts that the char[] overload takes.
     */
    public void drawTextRun(MeasuredText text, int start, int end, int contextStart, int contextEnd,
                            float x, float y, boolean isRtl, Paint paint) {
        drawTextRun(text.text(), start, end - start, contextStart, contextEnd - contextStart,
                x, y, isRtl, paint);
    }

    /**
     * Each char is drawn as its own one-char run at pos[2i], pos[2i+1], so no shaping, kerning or
     * ligature spans two characters; pos must hold 2*count floats.
     */
    @Deprecated
    public void drawPosText(char[] text, int index, int count, float[] pos, Paint paint) {
        for (int i = 0; i < count; i++) {
            drawText(text, index + i, 1, pos[i * 2], pos[i * 2 + 1], paint);
        }
    }

    @Deprecated
    public void drawPosText(String text, float[] pos, Paint paint) {
        drawPosText(text.toCharArray(), 0, text.length(), pos, paint);
    }

    /**
     * Walks the path starting hOffset along it. Each char is centred on the point at the running
     * distance plus half its width, turned to the path tangent there and drawn vOffset from the
     * path. Example: with hOffset 10 and widths 6 and 8, the chars are centred at 13 and 20. The
     * loop stops at the first char for which getPosTan returns false.
     */
    public void drawTextOnPath(char[] text, int index, int count, Path path,
                               float hOffset, float vOffset, Paint paint) {
        PathMeasure measure = new PathMeasure(path, false);
        float[] widths = new float[count];
        float[] pos = new float[2];
        float[] tan = new float[2];
        paint.getTextWidths(text, index, count, widths);
        float distance = hOffset;
        for (int i = 0; i < count
                && measure.getPosTan(distance + widths[i] / 2, pos, tan); distance += widths[i], i++) {
            // Each char gets its own save and restore, so its translate and rotate do not carry
            // over to the next char.
            save();
            translate(pos[0], pos[1]);
            rotate((float) Math.toDegrees(Math.atan2(tan[1], tan[0])));
            drawText(text, index + i, 1, -widths[i] / 2, vOffset, paint);
            restore();
        }
    }

    public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
        drawTextOnPath(text.toCharArray(), 0, text.length(), path, hOffset, vOffset, paint);
    }

    /**
     * Copies count glyph ids and 2*count position floats out of the caller's arrays; the 0,0
     * origin makes the positions absolute in local coordinates.
     */
    public void drawGlyphs(int[] glyphs, int index, float[] positions, int posIndex, int count,
                           Font font, Paint paint) {
        glyphs(font.handle(), paint, Arrays.copyOfRange(glyphs, index, index + count),
                Arrays.copyOfRange(positions, posIndex, posIndex + count * 2),
                count, 0, 0);
    }
}
