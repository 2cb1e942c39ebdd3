/*
 * Animates scrolling on two independent axes over animation time. startScroll runs a timed move,
 * fling decelerates from a velocity within bounds, and springBack or the edge notifications move
 * an axis back into range. Callers poll computeScrollOffset each frame to advance both axes, then
 * read getCurrX and getCurrY. The bounds stored by fling and springBack are read only by
 * isOverScrolled.
 */
package android.widget;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Compatibility scroller with Android's classic duration-based and fling APIs.
 */
public class OverScroller {
    private final ScrollAxis x = new ScrollAxis(), y = new ScrollAxis();
    private final Interpolator interpolator;
    private final float deceleration;
    /**
     * Unbounded maxima by default, so isOverScrolled only flags values below zero until bounds are
     * set.
     */
    private int minX, maxX = Integer.MAX_VALUE, minY, maxY = Integer.MAX_VALUE;
    private static final int SPRING_DURATION = 250;

    public OverScroller(Context context) {this(context, null);}
    public OverScroller(Context context, Interpolator interpolator) {this(context, interpolator, true);}
    public OverScroller(Context context, Interpolator interpolator, boolean flywheel) {
        this.interpolator = interpolator;
        float density = context.getResources().getDisplayMetrics().density * 160f;
        // Scales with display density and the system scroll friction; the flywheel argument is
        // ignored.
        deceleration = 386.0878f * density * ViewConfiguration.getScrollFriction();
    }

    public void setFriction(float friction) {}
    public final boolean isFinished() {return x.finished && y.finished;}
    public final void forceFinished(boolean finished) {x.finished = y.finished = finished;}
    public final int getCurrX() {return x.curr;}
    public final int getCurrY() {return y.curr;}
    public float getCurrVelocity() {long now = AnimationUtils.currentAnimationTimeMillis(); return (float) Math.hypot(x.velocity(now), y.velocity(now));}
    public final int getStartX() {return x.start;}
    public final int getStartY() {return y.start;}
    public final int getFinalX() {return x.fin;}
    public final int getFinalY() {return y.fin;}
    public boolean computeScrollOffset() {
        // While either axis is unfinished, both are advanced and true is returned.
        if (isFinished()) return false;
        long now = AnimationUtils.currentAnimationTimeMillis();
        x.update(now, interpolator); y.update(now, interpolator); return true;
    }
    public void startScroll(int fromX, int fromY, int dx, int dy) {startScroll(fromX, fromY, dx, dy, SPRING_DURATION);}
    public void startScroll(int fromX, int fromY, int dx, int dy, int duration) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        x.startScroll(fromX, dx, duration, now); y.startScroll(fromY, dy, duration, now);
    }

    public boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        boolean horizontal = spring(x, startX, minX, maxX, now), vertical = spring(y, startY, minY, maxY, now);
        this.minX = minX; this.maxX = maxX; this.minY = minY; this.maxY = maxY;
        return horizontal || vertical;
    }

    /**
     * If start already lies in [min, max], the axis is put at rest there and false is returned.
     * Otherwise a 250 ms move to the nearest bound starts: start 120 with max 100 moves by -20.
     */
    private static boolean spring(ScrollAxis axis, int start, int min, int max, long now) {
        int target = Math.max(min, Math.min(max, start));
        if (target == start) {axis.fin = start; axis.start = start; axis.curr = start; axis.finished = true; return false;}
        axis.startScroll(start, target - start, SPRING_DURATION, now); return true;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        this.minX = minX; this.maxX = maxX; this.minY = minY; this.maxY = maxY;
        double magnitude = Math.hypot(velocityX, velocityY);
        // Splits deceleration in proportion to each velocity component, so both axes would stop
        // together; velocity (300, 400) gives x 0.6 of the total. The 0.001 floor keeps an axis
        // with zero velocity from getting zero deceleration.
        float xDeceleration = magnitude > 0 ? (float) (deceleration * Math.abs(velocityX) / magnitude) : deceleration;
        float yDeceleration = magnitude > 0 ? (float) (deceleration * Math.abs(velocityY) / magnitude) : deceleration;
        // A start already outside the bounds springs back instead of flinging.
        if (startX < minX || startX > maxX) spring(x, startX, minX, maxX, now);
        else x.fling(startX, velocityX, minX, maxX, Math.max(xDeceleration, .001f), now);
        if (startY < minY || startY > maxY) spring(y, startY, minY, maxY, now);
        else y.fling(startY, velocityY, minY, maxY, Math.max(yDeceleration, .001f), now);
    }

    /**
     * finalX serves as both bounds so the axis springs to it; the over-scroll distance is ignored.
     */
    public void notifyHorizontalEdgeReached(int startX, int finalX, int overX) {spring(x, startX, finalX, finalX, AnimationUtils.currentAnimationTimeMillis());}
    public void notifyVerticalEdgeReached(int startY, int finalY, int overY) {spring(y, startY, finalY, finalY, AnimationUtils.currentAnimationTimeMillis());}
    public boolean isOverScrolled() {return !x.finished && (x.curr < minX || x.curr > maxX) || !y.finished && (y.curr < minY || y.curr > maxY);}
    public void abortAnimation() {x.abort(); y.abort();}
    /**
     * Reports the smaller of the two axes' elapsed times.
     */
    public int timePassed() {long now = AnimationUtils.currentAnimationTimeMillis(); return Math.min(x.elapsed(now), y.elapsed(now));}
    public boolean isScrollingInDirection(float xvel, float yvel) {
        int dx = x.fin - x.start, dy = y.fin - y.start;
        // Both signs must match, so a zero velocity matches only an axis with no travel.
        return !isFinished() && Math.signum(xvel) == Math.signum(dx) && Math.signum(yvel) == Math.signum(dy);
    }
}
