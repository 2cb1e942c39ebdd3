/*
 * Resolves gravity flags into positions. getAbsoluteGravity turns relative START and END into LEFT
 * or RIGHT by layout direction. apply then passes the horizontal and vertical nibbles through axis
 * to place a w by h box inside a container. Each nibble uses two pull bits and a clip bit.
 */
package android.view;

import android.graphics.Rect;

public class Gravity {
    public static final int AXIS_PULL_BEFORE = 0x0002;
    public static final int AXIS_PULL_AFTER = 0x0004;
    public static final int AXIS_CLIP = 0x0008;
    public static final int AXIS_X_SHIFT = 0;
    public static final int AXIS_Y_SHIFT = 4;
    public static final int TOP = 0x30;
    public static final int BOTTOM = 0x50;
    public static final int LEFT = 0x03;
    public static final int RIGHT = 0x05;
    public static final int CENTER_VERTICAL = 0x10;
    public static final int CENTER_HORIZONTAL = 0x01;
    public static final int CENTER = 0x11;
    public static final int FILL = 0x77;
    public static final int RELATIVE_LAYOUT_DIRECTION = 0x00800000;
    public static final int HORIZONTAL_GRAVITY_MASK = 0x07;
    public static final int VERTICAL_GRAVITY_MASK = 0x70;
    public static final int START = 0x00800003;
    public static final int END = 0x00800005;
    public static final int RELATIVE_HORIZONTAL_GRAVITY_MASK = 0x00800007;

    /**
     * Example: START (0x00800003) in RTL passes the START test, loses those bits, gains RIGHT 0x05
     * and returns 0x05; gravity without the relative bit comes back unchanged.
     */
    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        if ((gravity & RELATIVE_LAYOUT_DIRECTION) == 0) {
            return gravity;
        }
        boolean rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        int result = gravity;
        if ((result & START) == START) {
            result = (result & ~START) | (rtl ? RIGHT : LEFT);
        } else if ((result & END) == END) {
            result = (result & ~END) | (rtl ? LEFT : RIGHT);
        }
        return result & ~RELATIVE_LAYOUT_DIRECTION;
    }

    public static void apply(int gravity, int w, int h, Rect container, Rect outRect,
            int layoutDirection) {
        int g = getAbsoluteGravity(gravity, layoutDirection);
        // Shifting by 0 or 4 brings each axis' nibble to the low bits; axis reads only the pull
        // and clip bits, so the other axis' bits above them do no harm.
        int[] x = axis(g >> AXIS_X_SHIFT, w, container.left, container.right);
        int[] y = axis(g >> AXIS_Y_SHIFT, h, container.top, container.bottom);
        outRect.set(x[0], y[0], x[1], y[1]);
    }

    /** Places a span of {@code size} between start and end by one axis' four gravity bits. */
    private static int[] axis(int bits, int size, int start, int end) {
        int from;
        int to;
        switch (bits & (AXIS_PULL_BEFORE | AXIS_PULL_AFTER)) {
            case AXIS_PULL_BEFORE:
                from = start;
                to = start + size;
                break;
            case AXIS_PULL_AFTER:
                from = end - size;
                to = end;
                break;
            case AXIS_PULL_BEFORE | AXIS_PULL_AFTER:
                from = start;
                to = end;
                break;
            default:
                // With no pull bit the span is centred: container 0..100 and size 30 give 35..65;
                // integer division rounds down, so size 31 gives 34..65.
                from = start + (end - start - size) / 2;
                to = from + size;
        }
        // Clipping keeps an oversized span inside the container.
        if ((bits & AXIS_CLIP) != 0) {
            from = Math.max(from, start);
            to = Math.min(to, end);
        }
        return new int[] {from, to};
    }
}
