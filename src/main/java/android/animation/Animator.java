/*
 * Base for animations: subclasses supply the timing (duration, start delay, interpolator, running
 * state), and this class keeps the listener list plus no-op defaults for start, cancel, end,
 * target and start values. The list is created on the first add and dropped when it empties, so
 * subclasses must check it for null before dispatching.
 */
package android.animation;

import java.util.ArrayList;

public abstract class Animator implements Cloneable {
    /** Null until a listener is added; subclasses dispatch to it. */
    ArrayList<AnimatorListener> listeners;

    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationRepeat(Animator animation);
    }

    public void start() {
    }

    public void cancel() {
    }

    public void end() {
    }

    public abstract long getStartDelay();

    public abstract void setStartDelay(long startDelay);

    public abstract Animator setDuration(long duration);

    public abstract long getDuration();

    public abstract void setInterpolator(TimeInterpolator value);

    public TimeInterpolator getInterpolator() {
        return null;
    }

    public abstract boolean isRunning();

    public boolean isStarted() {
        return isRunning();
    }

    public void addListener(AnimatorListener listener) {
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    public void removeListener(AnimatorListener listener) {
        if (listeners == null) return;
        listeners.remove(listener);
        // Dropping the emptied list keeps null as the one "no listeners" state that subclasses
        // test.
        if (listeners.isEmpty()) listeners = null;
    }

    public void setTarget(Object target) {
    }

    public void setupStartValues() {
    }

    @Override
    public Animator clone() {
        try {
            Animator copy = (Animator) super.clone();
            // A new list means adding or removing listeners on the clone leaves the original's
            // list alone; the listener objects themselves are shared.
            if (listeners != null) copy.listeners = new ArrayList<>(listeners);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Unreachable, since Animator implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
