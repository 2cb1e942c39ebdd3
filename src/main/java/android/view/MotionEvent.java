/*
 * Stores pointers in three parallel arrays of ids and coordinates, filled by the obtain factories.
 * action packs the action in its low byte and the pointer index in the next byte. The
 * single-pointer obtain gives pointer id 0. The copying obtain clones the arrays, so offsetting a
 * copy leaves the original unchanged.
 */
package android.view;

/** A pointer event; coordinates are in the receiving view's space, one entry per pointer. */
public final class MotionEvent extends InputEvent {
    /**
     * Example: 0x0105 masks to ACTION_POINTER_DOWN (5) with index (0x0100 >> 8) = 1.
     */
    public static final int ACTION_MASK = 0xff;
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    public static final int ACTION_MOVE = 2;
    public static final int ACTION_CANCEL = 3;
    public static final int ACTION_OUTSIDE = 4;
    public static final int ACTION_POINTER_DOWN = 5;
    public static final int ACTION_POINTER_UP = 6;
    public static final int ACTION_POINTER_INDEX_MASK = 0xff00;
    public static final int ACTION_POINTER_INDEX_SHIFT = 8;
    public static final int AXIS_X = 0;
    public static final int AXIS_Y = 1;

    private long downTime;
    private long eventTime;
    private int action;
    private int metaState;
    /**
     * ids, xs and ys have equal length; index i describes one pointer in each.
     */
    private int[] ids;
    private float[] xs;
    private float[] ys;

    private MotionEvent() {
    }

    /**
     * The source stays 0 until setSource is called.
     */
    public static MotionEvent obtain(long downTime, long eventTime, int action, float x, float y,
            int metaState) {
        MotionEvent ev = new MotionEvent();
        ev.downTime = downTime;
        ev.eventTime = eventTime;
        ev.action = action;
        ev.metaState = metaState;
        ev.ids = new int[] {0};
        ev.xs = new float[] {x};
        ev.ys = new float[] {y};
        return ev;
    }

    public static MotionEvent obtain(MotionEvent other) {
        MotionEvent ev = new MotionEvent();
        ev.downTime = other.downTime;
        ev.eventTime = other.eventTime;
        ev.action = other.action;
        ev.metaState = other.metaState;
        // The source is carried over as well.
        ev.source = other.source;
        ev.ids = other.ids.clone();
        ev.xs = other.xs.clone();
        ev.ys = other.ys.clone();
        return ev;
    }

    /** Events are not pooled, so a recycled event is left to the collector. */
    public void recycle() {
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Drops the pointer index, leaving the plain action.
     */
    public int getActionMasked() {
        return action & ACTION_MASK;
    }

    public int getActionIndex() {
        return (action & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT;
    }

    @Override
    public long getEventTime() {
        return eventTime;
    }

    /**
     * Index 0, the first pointer.
     */
    public float getX() {
        return xs[0];
    }

    public float getY() {
        return ys[0];
    }

    public float getX(int pointerIndex) {
        return xs[pointerIndex];
    }

    public float getY(int pointerIndex) {
        return ys[pointerIndex];
    }

    public int getPointerCount() {
        return ids.length;
    }

    public int getPointerId(int pointerIndex) {
        return ids[pointerIndex];
    }

    /**
     * Linear search by id; -1 when no pointer has it.
     */
    public int findPointerIndex(int pointerId) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == pointerId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves every pointer by the same delta.
     */
    public void offsetLocation(float deltaX, float deltaY) {
        for (int i = 0; i < xs.length; i++) {
            xs[i] += deltaX;
            ys[i] += deltaY;
        }
    }

    @Override
    public String toString() {
        // Only the first pointer's coordinates are shown.
        return "MotionEvent { action=" + action + ", x=" + xs[0] + ", y=" + ys[0]
                + ", pointers=" + ids.length + ", eventTime=" + eventTime + " }";
    }
}
