/*
 * Rounds fixed gesture thresholds to pixels using the density read from the context's display
 * metrics when get() runs, so an instance keeps the density it was created with. Only scroll
 * friction is unscaled, and it is static.
 */
package android.view;

import android.content.Context;

/** The platform's touch and fling thresholds, given in dp and scaled by the context's density. */
public class ViewConfiguration {
    private static final int TOUCH_SLOP = 8;
    private static final int MINIMUM_FLING_VELOCITY = 50;
    private static final int MAXIMUM_FLING_VELOCITY = 8000;
    private static final float SCROLL_FRICTION = 0.015f;

    private final float density;

    private ViewConfiguration(float density) {
        this.density = density;
    }

    public static ViewConfiguration get(Context context) {
        return new ViewConfiguration(context.getResources().getDisplayMetrics().density);
    }

    public int getScaledTouchSlop() {
        // Adding 0.5 before the int cast rounds a positive value to the nearest pixel: density 1.3
        // gives 10.4 + 0.5 = 10.9, so the slop is 10 px.
        return (int) (density * TOUCH_SLOP + 0.5f);
    }

    public int getScaledMinimumFlingVelocity() {
        return (int) (density * MINIMUM_FLING_VELOCITY + 0.5f);
    }

    public int getScaledMaximumFlingVelocity() {
        return (int) (density * MAXIMUM_FLING_VELOCITY + 0.5f);
    }

    public static float getScrollFriction() {
        return SCROLL_FRICTION;
    }
}
