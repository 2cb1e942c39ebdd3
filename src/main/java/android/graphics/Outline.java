package android.graphics;

/** A node's outline as the frame record needs it: a round rect (rects have radius 0) or a path. */
public final class Outline {
    public static final int MODE_EMPTY = 0;
    public static final int MODE_ROUND_RECT = 1;
    public static final int MODE_CONVEX_PATH = 2;

    public int mMode = MODE_EMPTY;
    public final Rect mRect = new Rect();
    public float mRadius;
    public Path mPath;
    private float alpha;

    public Outline() {
    }

    public void set(Outline src) {
        mMode = src.mMode;
        mRect.set(src.mRect);
        mRadius = src.mRadius;
        mPath = src.mPath != null ? new Path(src.mPath) : null;
        alpha = src.alpha;
    }

    public void setEmpty() {
        mMode = MODE_EMPTY;
        mRect.setEmpty();
        mRadius = 0;
        mPath = null;
    }

    public boolean isEmpty() {
        return mMode == MODE_EMPTY;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setRect(Rect rect) {
        setRoundRect(rect, 0);
    }

    /** An empty rect empties the outline. */
    public void setRoundRect(Rect rect, float radius) {
        if (rect.isEmpty()) {
            setEmpty();
            return;
        }
        mMode = MODE_ROUND_RECT;
        mRect.set(rect);
        mRadius = radius;
        mPath = null;
    }

    /** A circle is a round rect; any other oval becomes a path. */
    public void setOval(Rect rect) {
        if (rect.isEmpty()) {
            setEmpty();
        } else if (rect.width() == rect.height()) {
            setRoundRect(rect, rect.width() / 2f);
        } else {
            mMode = MODE_CONVEX_PATH;
            mPath = new Path();
            mPath.addOval(new RectF(rect), Path.Direction.CW);
            mRect.setEmpty();
            mRadius = 0;
        }
    }
}
