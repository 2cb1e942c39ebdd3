/*
 * Holds the settings for a scene-change animation: duration and start delay (both -1 until set),
 * an interpolator, four target lists keyed by id, view, name and class, and a listener list.
 * Setters and target methods return this so calls can be chained. Nothing here animates: runAtOnce
 * only tells listeners the transition started and then ended. TransitionManager posts that call on
 * a clone, so the configured instance is left unchanged.
 */
package android.transition;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A Transition holds information about animations that will be run on its
 * targets during a scene change. Transitions can determine what
 * they animate using {@link #addTarget(View)}.
 */
public abstract class Transition implements Cloneable {

    /**
     * Taken from the runtime class, so a Slide reports its own full class name, not Transition.
     */
    private String name = getClass().getName();

    /**
     * -1 means unset; setDuration stores any value, negatives included, without checking.
     */
    private long duration = -1;

    private long startDelay = -1;

    private TimeInterpolator interpolator;

    /**
     * The four lists are independent; add does not check for duplicates and remove drops only the
     * first match.
     */
    private ArrayList<Integer> targetIds = new ArrayList<>();
    private ArrayList<View> targets = new ArrayList<>();
    private ArrayList<String> targetNames = new ArrayList<>();
    private ArrayList<Class<?>> targetTypes = new ArrayList<>();

    ArrayList<TransitionListener> listeners = new ArrayList<>();

    public interface TransitionListener {

        void onTransitionStart(Transition transition);

        /**
         * Drops isReverse and forwards to the one-argument form, so implementers need only the
         * one-argument methods even though runAtOnce calls this overload.
         */
        default void onTransitionStart(Transition transition, boolean isReverse) {
            onTransitionStart(transition);
        }

        void onTransitionEnd(Transition transition);

        default void onTransitionEnd(Transition transition, boolean isReverse) {
            onTransitionEnd(transition);
        }

        void onTransitionCancel(Transition transition);

        void onTransitionPause(Transition transition);

        void onTransitionResume(Transition transition);

    }

    public Transition() {
    }

    public Transition(Context context, AttributeSet attrs) {
    }

    public Transition setDuration(long d) {
        duration = d;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public Transition setStartDelay(long delay) {
        startDelay = delay;
        return this;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public Transition setInterpolator(TimeInterpolator i) {
        interpolator = i;
        return this;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public String getName() {
        return name;
    }

    public String[] getTransitionProperties() {
        return null;
    }

    public Transition addTarget(int targetId) {
        // An id of 0 is ignored, so addTarget(0) leaves the list unchanged.
        if (targetId != 0) {
            targetIds.add(targetId);
        }
        return this;
    }

    public Transition addTarget(String targetName) {
        targetNames.add(targetName);
        return this;
    }

    public Transition addTarget(Class targetType) {
        targetTypes.add(targetType);
        return this;
    }

    public Transition addTarget(View target) {
        targets.add(target);
        return this;
    }

    public Transition removeTarget(int target) {
        // The cast selects List.remove(Object) and removes by value; without it remove(int) would
        // treat the id as an index, so removeTarget(5) would drop the sixth element or throw.
        targetIds.remove((Integer) target);
        return this;
    }

    public Transition removeTarget(String targetName) {
        targetNames.remove(targetName);
        return this;
    }

    public Transition removeTarget(Class target) {
        targetTypes.remove(target);
        return this;
    }

    public Transition removeTarget(View target) {
        targets.remove(target);
        return this;
    }

    /**
     * Every exclude method accepts the call and returns this without storing anything.
     */
    public Transition excludeTarget(int targetId, boolean exclude) {
        return this;
    }

    public Transition excludeTarget(String targetName, boolean exclude) {
        return this;
    }

    public Transition excludeTarget(View target, boolean exclude) {
        return this;
    }

    public Transition excludeTarget(Class type, boolean exclude) {
        return this;
    }

    public Transition excludeChildren(int targetId, boolean exclude) {
        return this;
    }

    public Transition excludeChildren(View target, boolean exclude) {
        return this;
    }

    public Transition excludeChildren(Class type, boolean exclude) {
        return this;
    }

    /**
     * These getters return the live lists, so a caller's edits change this transition's targets;
     * getTargetTypes instead returns a fresh copy.
     */
    public List<Integer> getTargetIds() {
        return targetIds;
    }

    public List<View> getTargets() {
        return targets;
    }

    public List<String> getTargetNames() {
        return targetNames;
    }

    public List<Class> getTargetTypes() {
        return new ArrayList<>(targetTypes);
    }

    public Transition addListener(TransitionListener listener) {
        listeners.add(listener);
        return this;
    }

    public Transition removeListener(TransitionListener listener) {
        listeners.remove(listener);
        return this;
    }

    public void setEpicenterCallback(EpicenterCallback epicenterCallback) {
        this.epicenterCallback = epicenterCallback;
    }

    public EpicenterCallback getEpicenterCallback() {
        return epicenterCallback;
    }

    /**
     * The callback is asked on every call; with no callback set the result is null.
     */
    public Rect getEpicenter() {
        return epicenterCallback != null ? epicenterCallback.onGetEpicenter(this) : null;
    }

    private EpicenterCallback epicenterCallback;

    /**
     * Each loop walks a snapshot, so a listener that adds or removes listeners during a callback
     * causes no ConcurrentModificationException, and one added then is skipped in that loop. Every
     * start callback fires before any end callback, always with isReverse false.
     */
    void runAtOnce() {
        for (TransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitionStart(this, false);
        }
        for (TransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitionEnd(this, false);
        }
    }

    @Override
    public Transition clone() {
        try {
            // super.clone copies fields shallowly, so without the lines below the clone would
            // share all five lists; the elements themselves are still shared.
            Transition clone = (Transition) super.clone();
            clone.targetIds = new ArrayList<>(targetIds);
            clone.targets = new ArrayList<>(targets);
            clone.targetNames = new ArrayList<>(targetNames);
            clone.targetTypes = new ArrayList<>(targetTypes);
            clone.listeners = new ArrayList<>(listeners);
            return clone;
        } catch (CloneNotSupportedException e) {
            // Unreachable because Transition implements Cloneable; wrapping keeps clone free of a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        // Gives the simple class name and hex hash code, such as Slide@1b6d3586.
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

    public static abstract class EpicenterCallback {

        public abstract Rect onGetEpicenter(Transition transition);

    }

}
