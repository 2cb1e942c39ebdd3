/*
 * Models a region only by its bounding rectangle, so every setter and operation reduces to Rect
 * math on one bounds field, and most of them return whether the result is non-empty. Combining
 * operations build the result in a scratch Rect and then store it into bounds. Because of this,
 * the three-argument op forms overwrite this region whatever it held before.
 */
package android.graphics;

public class Region {
    public enum Op {
        DIFFERENCE,
        INTERSECT,
        UNION,
        XOR,
        REVERSE_DIFFERENCE,
        REPLACE
    }

    /**
     * The only state; copied in and out and never handed out directly.
     */
    private final Rect bounds = new Rect();

    public Region() {
    }

    public Region(Region region) {
        this.bounds.set(region.bounds);
    }

    public Region(Rect rect) {
        this.bounds.set(rect);
    }

    public Region(int left, int top, int right, int bottom) {
        this.bounds.set(left, top, right, bottom);
    }

    public void setEmpty() {
        this.bounds.setEmpty();
    }

    public boolean set(Region region) {
        this.bounds.set(region.bounds);
        return !isEmpty();
    }

    public boolean set(Rect rect) {
        this.bounds.set(rect);
        return !isEmpty();
    }

    public boolean set(int left, int top, int right, int bottom) {
        this.bounds.set(left, top, right, bottom);
        return !isEmpty();
    }

    /**
     * Rounds the path's bounds outward to whole numbers, then clips them to the clip region's
     * bounds; with no overlap the region becomes empty.
     */
    public boolean setPath(Path path, Region clip) {
        android.graphics.RectF rectF = new android.graphics.RectF();
        path.computeBounds(rectF, true);
        Rect rect = new Rect();
        rectF.roundOut(rect);
        if (!rect.intersect(clip.bounds)) {
            rect.setEmpty();
        }
        this.bounds.set(rect);
        return !isEmpty();
    }

    public boolean isEmpty() {
        return this.bounds.isEmpty();
    }

    /**
     * Always true, because only a rectangle is kept.
     */
    public boolean isRect() {
        return true;
    }

    public boolean isComplex() {
        return false;
    }

    public Rect getBounds() {
        // Returns a new Rect, so callers can't change this region through it.
        return new Rect(this.bounds);
    }

    public boolean getBounds(Rect rect) {
        rect.set(this.bounds);
        return !isEmpty();
    }

    public boolean contains(int x, int y) {
        return this.bounds.contains(x, y);
    }

    public boolean quickContains(Rect rect) {
        return this.bounds.contains(rect);
    }

    public boolean quickContains(int left, int top, int right, int bottom) {
        return this.bounds.contains(left, top, right, bottom);
    }

    public boolean quickReject(Rect rect) {
        return !Rect.intersects(this.bounds, rect);
    }

    public boolean quickReject(int left, int top, int right, int bottom) {
        return !this.bounds.intersects(left, top, right, bottom);
    }

    public void translate(int dx, int dy) {
        this.bounds.offset(dx, dy);
    }

    public final boolean union(Rect rect) {
        return op(rect, Op.UNION);
    }

    public boolean op(Rect rect, Op op) {
        return op(this.bounds, rect, op);
    }

    public boolean op(int left, int top, int right, int bottom, Op op) {
        return op(new Rect(left, top, right, bottom), op);
    }

    public boolean op(Region region, Op op) {
        return op(region.bounds, op);
    }

    public boolean op(Rect rect, Rect other, Op op) {
        Rect result = new Rect(rect);
        // INTERSECT clips, UNION and XOR both take the bounding union, REVERSE_DIFFERENCE and
        // REPLACE take other, and DIFFERENCE keeps rect. For (0,0,10,10) and (5,5,20,20),
        // INTERSECT gives (5,5,10,10) and UNION gives (0,0,20,20).
        switch (op) {
            case INTERSECT:
                // Rect.intersect leaves result unchanged when the two rectangles don't overlap, so
                // it is emptied explicitly here.
                if (!result.intersect(other)) {
                    result.setEmpty();
                }
                break;
            case UNION:
            case XOR:
                result.union(other);
                break;
            case REVERSE_DIFFERENCE:
            case REPLACE:
                result.set(other);
                break;
            case DIFFERENCE:
            default:
                break;
        }
        this.bounds.set(result);
        return !isEmpty();
    }

    public boolean op(Rect rect, Region region, Op op) {
        return op(rect, region.bounds, op);
    }

    public boolean op(Region region1, Region region2, Op op) {
        return op(region1.bounds, region2.bounds, op);
    }

    @Override
    public boolean equals(Object o) {
        // Two regions are equal when their bounds are equal, which matches hashCode.
        return o instanceof Region other && other.bounds.equals(this.bounds);
    }

    @Override
    public int hashCode() {
        return this.bounds.hashCode();
    }

    @Override
    public String toString() {
        return "Region" + this.bounds.toShortString();
    }
}
