/*
 * Runs child animators as a dependency graph. nodes lists each child once, and after holds, at the
 * same index, the child it waits for, or null for a root. start applies the set's duration and
 * interpolator to every child, attaches childListener and starts the roots, after startDelay when
 * one is set. Each child's end reaches childEnded, which starts the children waiting on it; once
 * done covers every node, the set finishes and notifies its listeners. Builder, playTogether and
 * playSequentially only edit nodes and after, while cancel and end stop the children or run them
 * to completion.
 */
package android.animation;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AnimatorSet extends Animator {
    /**
     * Kept parallel to after: index i of each list describes the same child.
     */
    private ArrayList<Animator> nodes = new ArrayList<>();
    private ArrayList<Animator> after = new ArrayList<>();
    /**
     * Children that have ended during the current run. It is cleared on every start.
     */
    private ArrayList<Animator> done = new ArrayList<>();
    private TimeInterpolator interpolator;
    private boolean started;
    /**
     * -1 means unset, and children keep their own durations.
     */
    private long duration = -1;
    private long startDelay;
    /**
     * Routes each child's end back into childEnded of this set. It is attached in start and
     * removed in finish and cancel.
     */
    private AnimatorListenerAdapter childListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            childEnded(animation);
        }
    };

    /**
     * Places animators relative to the fixed anchor passed to play.
     */
    public class Builder {
        private final Animator anchor;

        Builder(Animator animator) {
            anchor = animator;
            // The anchor becomes a root if it is new. If it is already present, its dependency is
            // kept, because add ignores a null anchor for existing nodes.
            add(animator, null);
        }

        public Builder with(Animator animator) {
            // Gives the animator the anchor's own predecessor, so both start at the same moment.
            // The anchor is always present here because the constructor added it.
            add(animator, after.get(nodes.indexOf(anchor)));
            return this;
        }

        public Builder before(Animator animator) {
            // The animator waits on the anchor and starts when the anchor ends.
            add(animator, anchor);
            return this;
        }

        public Builder after(Animator animator) {
            add(animator, null);
            // The anchor now waits on the animator. This replaces any earlier predecessor, so a
            // second after call overwrites the first.
            after.set(nodes.indexOf(anchor), animator);
            return this;
        }

        public Builder after(long delay) {
            // The delay is expressed as a plain 0-to-1 animator lasting that many milliseconds,
            // which the anchor then waits on.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(delay);
            return after(animator);
        }
    }

    /**
     * A new animator is appended together with its anchor. An existing one changes its anchor only
     * for a non-null anchor, so each child keeps at most one predecessor.
     */
    private void add(Animator animator, Animator anchor) {
        int index = nodes.indexOf(animator);
        if (index < 0) {
            nodes.add(animator);
            after.add(anchor);
        }
        else if (anchor != null) {
            after.set(index, anchor);
        }
    }

    public Builder play(Animator animator) {
        return animator != null ? new Builder(animator) : null;
    }

    public void playTogether(Animator... animators) {
        for (var animator : animators) {
            add(animator, null);
        }
    }

    public void playTogether(Collection<Animator> animators) {
        for (var animator : animators) {
            add(animator, null);
        }
    }

    public void playSequentially(Animator... animators) {
        for (int i = 0; i < animators.length; ++i) {
            // Chains each animator to the previous one: [a, b, c] makes a a root, b wait on a and
            // c wait on b.
            add(animators[i], i > 0 ? animators[i - 1] : null);
        }
    }

    public void playSequentially(List<Animator> animators) {
        playSequentially(animators.toArray(new Animator[0]));
    }

    public ArrayList<Animator> getChildAnimations() {
        // Returns a new list, so changes made to it do not alter the graph.
        return new ArrayList<>(nodes);
    }

    @Override
    public AnimatorSet setDuration(long dur) {
        if (dur < 0) {
            throw new IllegalArgumentException("duration must be a value of zero or greater");
        }
        duration = dur;
        return this;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getStartDelay() {
        return startDelay;
    }

    @Override
    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    @Override
    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    @Override
    public void setTarget(Object target) {
        for (var node : nodes) {
            node.setTarget(target);
        }
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isRunning() {
        for (var node : nodes) {
            if (node.isRunning()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void start() {
        // A start call made while the set is already running is ignored.
        if (started) {
            return;
        }
        started = true;

        done.clear();

        for (var node : nodes) {
            if (duration >= 0) {
                node.setDuration(duration);
            }
            if (interpolator != null) {
                node.setInterpolator(interpolator);
            }
            // Removing before adding keeps a single registration of the listener on each child.
            node.removeListener(childListener);
            node.addListener(childListener);
        }

        if (listeners != null) {
            // Iterates over a copy so that a callback may add or remove listeners.
            for (var listener : new ArrayList<>(listeners)) {
                listener.onAnimationStart(this);
            }
        }

        if (startDelay > 0) {
            // startRoots checks started, so a cancel during the delay prevents the children from
            // starting.
            new Handler(Looper.getMainLooper()).postDelayed(this::startRoots, startDelay);
        }
        else {
            startRoots();
        }
    }

    private void startRoots() {
        if (!started) {
            return;
        }
        for (int i = 0; i < nodes.size(); ++i) {
            if (after.get(i) == null) {
                nodes.get(i).start();
            }
        }
        // An empty set has no child to end it, so it finishes at once and listeners get start
        // followed by end.
        if (nodes.isEmpty()) {
            finish();
        }
    }

    private void childEnded(Animator child) {
        if (!started) {
            return;
        }

        // done holds each child once, even if a child reports its end twice.
        if (!done.contains(child)) {
            done.add(child);
        }
        for (int i = 0; i < nodes.size(); ++i) {
            // Starts every node whose predecessor is this child, unless that node has already
            // ended, for example through end().
            if (after.get(i) != child) {
                continue;
            }

            var node = nodes.get(i);
            if (!done.contains(node)) {
                node.start();
            }
        }

        // Finishes when the count of ended children reaches the number of nodes.
        if (done.size() == nodes.size()) {
            finish();
        }
    }

    private void finish() {
        // Cleared first, so that child callbacks arriving later return early.
        started = false;

        for (var node : nodes) {
            node.removeListener(childListener);
        }
        if (listeners != null) {
            for (var listener : new ArrayList<>(listeners)) {
                listener.onAnimationEnd(this);
            }
        }
    }

    @Override
    public void cancel() {
        if (!started) {
            return;
        }
        started = false;

        for (var node : nodes) {
            // Only started children are cancelled. Pending dependents never start, because
            // childEnded returns early once started is false.
            if (node.isStarted() || node.isRunning()) {
                node.cancel();
            }
        }

        for (var node : nodes) {
            node.removeListener(childListener);
        }
        if (listeners != null) {
            for (var listener : new ArrayList<>(listeners)) {
                listener.onAnimationCancel(this);
                // Listeners receive a cancel callback followed by an end callback.
                listener.onAnimationEnd(this);
            }
        }
    }

    @Override
    public void end() {
        // Ending a set that was never started starts it first, so start listeners still fire.
        if (!started) {
            start();
        }

        // Iterates over a copy of the nodes. Each unfinished child is started if idle and then
        // ended, and is reported to childEnded in case its own end callback did not mark it. The
        // loop stops once finish or cancel clears started.
        for (var node : new ArrayList<>(nodes)) {
            if (!started) {
                break;
            }
            if (done.contains(node)) {
                continue;
            }
            if (!node.isRunning()) {
                node.start();
            }

            node.end();

            if (!done.contains(node)) {
                childEnded(node);
            }
        }
    }

    @Override
    public AnimatorSet clone() {
        // The copy gets fresh lists, is not started and has its own childListener bound to itself.
        // Children are cloned with the original set's listener removed, and after is rebuilt by
        // index so that dependencies point to the cloned children.
        final var copy = (AnimatorSet) super.clone();
        copy.nodes = new ArrayList<>();
        copy.after = new ArrayList<>();
        copy.done = new ArrayList<>();
        copy.started = false;
        if (listeners != null) {
            copy.listeners = new ArrayList<>(listeners);
        }
        copy.childListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                copy.childEnded(animation);
            }
        };
        for (var node : nodes) {
            var clone = node.clone();
            clone.removeListener(childListener);
            copy.nodes.add(clone);
        }
        for (var anchor : after) {
            copy.after.add(anchor != null ? copy.nodes.get(nodes.indexOf(anchor)) : null);
        }
        return copy;
    }
}
