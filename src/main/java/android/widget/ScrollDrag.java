package android.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drag/fling engine: turns motion events into interception and drives flings through
 * {@link OverScroller}. The owner supplies the scroll position and range behind the
 * {@link Target} contract, so this engine works in either scroll direction.
 */
final class ScrollDrag {

    interface Target {
        /** The current scroll position on the engine's axis. */
        int position();

        /** The maximum scroll position on the engine's axis (the scrollable range). */
        int range();

        /** Scrolls to {@code pos} on the engine's axis; clamping is the target's business. */
        void scrollToPosition(int pos);
    }

    private final View view;
    private final Target target;
    private final boolean vertical;
    final OverScroller scroller;
    private final int slop;
    private final int minFling;
    private final int maxFling;

    private boolean dragging;
    private float down;
    private float last;
    private float velocity;
    private long lastTime;

    ScrollDrag(View view, Target target, boolean vertical) {
        this.view = view;
        this.target = target;
        this.vertical = vertical;
        scroller = new OverScroller(view.getContext());
        ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
        slop = configuration.getScaledTouchSlop();
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
    }

    private float pos(MotionEvent event) {
        return vertical ? event.getY() : event.getX();
    }

    private void begin(MotionEvent event) {
        // Touching the view stops any running fling and keeps dragging.
        down = last = pos(event);
        lastTime = event.getEventTime();
        velocity = 0.0f;
        // A touch during a running fling starts dragging at once, without waiting for the slop.
        dragging = !scroller.isFinished();
        scroller.abortAnimation();
    }

    /** Starts dragging once the move passes the touch slop and there is range to scroll. */
    private boolean startDrag(MotionEvent event) {
        // With no range there is nothing to scroll, so the gesture is left to the parent.
        if (!dragging && Math.abs(pos(event) - down) > slop && target.range() > 0) {
            dragging = true;
            last = pos(event);
            // Keep the parent from intercepting for the rest of the drag.
            if (view.getParent() != null) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    /** Implements {@link View#onInterceptTouchEvent}. */
    boolean intercept(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                begin(event);
                return dragging;
            case MotionEvent.ACTION_MOVE:
                return startDrag(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return false;
            default:
                return dragging;
        }
    }

    /** Implements {@link View#onTouchEvent}. */
    boolean touch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                begin(event);
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!startDrag(event)) {
                    return true;
                }
                float pos = pos(event);
                float delta = last - pos;
                long t = event.getEventTime();
                if (t > lastTime) {
                    // Keeps 60% of the newest sample and 40% of the previous value. Moving 10 px
                    // in 16 ms samples 625 px/s. The check on the time skips equal timestamps so
                    // there is no division by zero.
                    velocity = 0.6f * (delta * 1000.0f / (t - lastTime)) + 0.4f * velocity;
                }
                lastTime = t;
                // Only whole pixels are scrolled; subtracting step from last keeps the fraction.
                // For example, a delta of 2.7 scrolls 2 and carries 0.7 into the next move.
                int step = (int) delta;
                if (step != 0) {
                    target.scrollToPosition(target.position() + step);
                    last -= step;
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging && Math.abs(velocity) > minFling) {
                    // Clamped to ±maxFling before starting the fling.
                    fling((int) Math.max(-maxFling, Math.min(maxFling, velocity)));
                }
                dragging = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /** Flings along the engine's axis within the target's range. */
    void fling(int velocity) {
        int max = target.range();
        if (max <= 0) return;
        if (vertical) {
            // The cross axis gets a 0..0 range, so only the engine's axis moves, within 0..range.
            scroller.fling(0, target.position(), 0, velocity, 0, 0, 0, max);
        } else {
            scroller.fling(target.position(), 0, velocity, 0, 0, max, 0, 0);
        }
        view.postOnAnimation(step);
    }

    /** Eases the position by {@code delta} on the engine's axis. */
    void smoothScrollBy(int delta) {
        int in = target.position();
        // The target is clamped to 0..range, and nothing is started when it equals the current
        // position.
        int to = Math.max(0, Math.min(target.range(), in + delta));
        if (to == in) return;
        scroller.abortAnimation();
        if (vertical) {
            scroller.startScroll(0, in, 0, to - in);
        } else {
            scroller.startScroll(in, 0, to - in, 0);
        }
        view.postOnAnimation(step);
    }

    /**
     * One Runnable instance is reused for every frame instead of allocating one per post.
     */
    private final Runnable step = this::step;

    private void step() {
        // Returns false once the scroller is finished, which ends the per-frame loop.
        if (!scroller.computeScrollOffset()) return;
        target.scrollToPosition(vertical ? scroller.getCurrY() : scroller.getCurrX());
        if (!scroller.isFinished()) {
            view.postOnAnimation(step);
        }
    }
}
