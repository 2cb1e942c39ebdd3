/*
 * Drives a linear progress value from 0 to 1 on Choreographer frames and turns it into animated
 * values through PropertyValuesHolders. The factory methods build holders. start() resets the
 * state and posts a frame callback. doFrame then works out progress from frame timestamps,
 * covering the start delay, the shared duration scale and repeats, and calls animateValue and the
 * update listeners. The stored fraction is linear, and the interpolator is applied only when a
 * value is read. cancel() and end() clear running, which makes any pending frame callback return
 * without work, and end() also publishes the final value.
 */
package android.animation;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

public class ValueAnimator extends Animator {

  public interface AnimatorUpdateListener {
    void onAnimationUpdate(ValueAnimator animation);
  }

  public interface DurationScaleChangeListener {
    void onChanged(float scale);
  }

  /**
   * Holders of the animated values; the first one alone serves getAnimatedValue(), the set*Values
   * methods and setEvaluator().
   */
  PropertyValuesHolder[] values;

  public static final int RESTART  = 1;
  public static final int REVERSE  = 2;
  public static final int INFINITE = -1;

  /**
   * Shared by every animator and multiplied into the duration in doFrame; at 0 each run finishes
   * on its first frame and areAnimatorsEnabled reports false.
   */
  private static float durationScale = 1;

  /**
   * Default ease-in-out curve: 0 maps to cos(π)/2+0.5 = 0, 0.5 to cos(1.5π)/2+0.5 = 0.5 and 1 to
   * cos(2π)/2+0.5 = 1, changing slowly near both ends.
   */
  private TimeInterpolator interpolator = input ->
      (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;

  private long duration = 300;
  private long startDelay;
  /**
   * -1 until the first frame after start(); doFrame then fixes it to that frame's time plus
   * startDelay.
   */
  private long startTime = -1;
  private int repeatCount;
  private int repeatMode = RESTART;
  /**
   * Repeats completed in the current run; its parity chooses forward or backward playback in
   * REVERSE mode.
   */
  private int repeated;
  private boolean running;
  /**
   * Linear progress before interpolation; getAnimatedValue applies the interpolator on every read.
   */
  private float fraction;
  private ArrayList<AnimatorUpdateListener> updateListeners = new ArrayList<>();
  /**
   * Kept as one bound reference so start() can remove exactly the callback it posted earlier.
   */
  private Choreographer.FrameCallback frame = this::doFrame;

  public static ValueAnimator ofFloat(float... values) {
    ValueAnimator anim = new ValueAnimator();
    anim.setFloatValues(values);
    return anim;
  }

  public static ValueAnimator ofInt(int... values) {
    ValueAnimator anim = new ValueAnimator();
    anim.setIntValues(values);
    return anim;
  }

  public static float getDurationScale() {
    return durationScale;
  }

  public static boolean areAnimatorsEnabled() {
    return durationScale != 0;
  }

  public static boolean registerDurationScaleChangeListener(DurationScaleChangeListener listener) {
    return true;
  }

  public static boolean unregisterDurationScaleChangeListener(DurationScaleChangeListener listener) {
    return true;
  }

  public static ValueAnimator ofArgb(int... values) {
    ValueAnimator anim = ValueAnimator.ofInt(values);
    anim.setEvaluator(ArgbEvaluator.getInstance());
    return anim;
  }

  public static ValueAnimator ofObject(TypeEvaluator evaluator, Object... values) {
    ValueAnimator anim = new ValueAnimator();
    anim.setObjectValues(values);
    // Order matters: setObjectValues must create the holder first, because setEvaluator ignores
    // the call when no holder exists.
    anim.setEvaluator(evaluator);
    return anim;
  }

  public static ValueAnimator ofPropertyValuesHolder(PropertyValuesHolder... values) {
    ValueAnimator anim = new ValueAnimator();
    anim.setValues(values);
    return anim;
  }

  public void setFloatValues(float... values) {
    // With no holders a single new one is made; otherwise only the first holder's values change
    // and any others stay as they are.
    if (this.values == null || this.values.length == 0) {
      setValues(PropertyValuesHolder.ofFloat("", values));
    } else {
      this.values[0].setFloatValues(values);
    }
  }

  public void setIntValues(int... values) {
    if (this.values == null || this.values.length == 0) {
      setValues(PropertyValuesHolder.ofInt("", values));
    } else {
      this.values[0].setIntValues(values);
    }
  }

  public void setObjectValues(Object... values) {
    if (this.values == null || this.values.length == 0) {
      setValues(PropertyValuesHolder.ofObject("", null, values));
    } else {
      this.values[0].setObjectValues(values);
    }
  }

  public void setValues(PropertyValuesHolder... values) {
    this.values = values;
  }

  public PropertyValuesHolder[] getValues() {
    return values;
  }

  public void setEvaluator(TypeEvaluator evaluator) {
    // Only the first holder takes the evaluator; a null evaluator or a missing holder leaves
    // everything unchanged.
    if (evaluator != null && values != null && values.length > 0) {
      values[0].setEvaluator(evaluator);
    }
  }

  public ValueAnimator setDuration(long duration) {
    this.duration = duration;
    return this;
  }

  public long getDuration() {
    return duration;
  }

  public long getStartDelay() {
    return startDelay;
  }

  public void setStartDelay(long startDelay) {
    this.startDelay = startDelay;
  }

  @Override
  public void setInterpolator(TimeInterpolator interpolator) {
    // Null falls back to a linear identity curve, so the readers below can call the interpolator
    // without a null check.
    this.interpolator = interpolator != null ? interpolator : input -> input;
  }

  @Override
  public TimeInterpolator getInterpolator() {
    return interpolator;
  }

  public void setRepeatCount(int repeat) {
    repeatCount = repeat;
  }

  public int getRepeatCount() {
    return repeatCount;
  }

  public void setRepeatMode(int mode) {
    repeatMode = mode;
  }

  public int getRepeatMode() {
    return repeatMode;
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  public void addUpdateListener(AnimatorUpdateListener listener) {
    updateListeners.add(listener);
  }

  public void removeUpdateListener(AnimatorUpdateListener listener) {
    updateListeners.remove(listener);
  }

  public void removeAllUpdateListeners() {
    updateListeners.clear();
  }

  public float getAnimatedFraction() {
    return fraction;
  }

  public Object getAnimatedValue() {
    float fraction = interpolator.getInterpolation(this.fraction);
    // With no holders the interpolated fraction itself is returned, boxed as a Float.
    return values != null && values.length > 0 ? values[0].value(fraction) : fraction;
  }

  public Object getAnimatedValue(String propertyName) {
    float fraction = interpolator.getInterpolation(this.fraction);
    if (values != null) {
      for (PropertyValuesHolder holder : values) {
        // The first holder whose name matches wins; null comes back when none match or there are
        // no holders.
        if (holder.getPropertyName().equals(propertyName)) {
          return holder.value(fraction);
        }
      }
    }
    return null;
  }

  // Internal

  void animateValue(float fraction) {}

  public long getCurrentPlayTime() {
    // 0 until the first frame has set startTime; afterwards measured against
    // SystemClock.uptimeMillis().
    return startTime < 0 ? 0 : SystemClock.uptimeMillis() - startTime;
  }

  public void setCurrentPlayTime(long playTime) {
    // Uses the unscaled duration and caps at 1: with duration 300, 150 ms gives 0.5 and 600 ms
    // gives 1; a zero duration jumps straight to 1.
    setCurrentFraction(duration == 0 ? 1 : Math.min(1, (float) playTime / duration));
  }

  /** Seeks: the target and the update listeners get the value at once, started or not. */
  public void setCurrentFraction(float fraction) {
    this.fraction = fraction;
    animateValue(fraction);
    // Iterating a copy lets a listener add or remove listeners from inside its callback.
    for (AnimatorUpdateListener listener : new ArrayList<>(updateListeners)) {
      listener.onAnimationUpdate(this);
    }
  }

  public void start() {
    running = true;
    startTime = -1;
    repeated = 0;

    if (listeners != null) {
      for (AnimatorListener listener : new ArrayList<>(listeners)) {
        listener.onAnimationStart(this);
      }
    }
    // Removing first keeps a second start() from queuing a duplicate callback that would step the
    // animator twice per frame.
    Choreographer.getInstance().removeFrameCallback(frame);
    Choreographer.getInstance().postFrameCallback(frame);
  }

  private void doFrame(long frameTimeNanos) {
    // cancel() and end() leave the posted callback queued; this check turns that stale frame into
    // a no-op.
    if (!running) {
      return;
    }
    long frameTimeMilis = frameTimeNanos / 1000000;
    if (startTime < 0) {
      startTime = frameTimeMilis + startDelay;
    }
    long duration = (long) (this.duration * durationScale);
    // Before startTime is reached, during the start delay, progress stays at 0; a zero or negative
    // scaled duration jumps to 1.
    float progress = duration <= 0 ? 1 : Math.max(0, (float) (frameTimeMilis - startTime) / duration);
    // A finished run starts the next while repeats remain; REVERSE plays every other run backwards.
    if (progress >= 1 && duration > 0 && (repeatCount == INFINITE || repeated < repeatCount)) {
      repeated++;
      // Shifting by one duration carries the overshoot into the next run: with duration 300,
      // startTime 1000 and a frame at 1350, startTime becomes 1300 and progress becomes 50/300 ≈
      // 0.17. At most one repeat is taken per frame.
      startTime += duration;
      progress = Math.min(1, (float) (frameTimeMilis - startTime) / duration);
      if (listeners != null) {
        for (AnimatorListener listener : new ArrayList<>(listeners)) {
          listener.onAnimationRepeat(this);
        }
      }
    }
    // For example, REVERSE with repeated 1 and progress 0.25 gives fraction 0.75.
    fraction = repeatMode == REVERSE && (repeated & 1) == 1 ? 1 - Math.min(1, progress) : Math.min(1, progress);
    animateValue(fraction);
    for (AnimatorUpdateListener listener : new ArrayList<>(updateListeners)) {
      listener.onAnimationUpdate(this);
    }
    if (progress >= 1) {
      // end() publishes the snapped final value again and then notifies onAnimationEnd; unfinished
      // runs repost the callback for the next frame.
      end();
    } else {
      Choreographer.getInstance().postFrameCallback(frame);
    }
  }

  public void cancel() {
    if (!running) {
      return;
    }
    running = false;
    if (listeners != null) {
      for (AnimatorListener listener : new ArrayList<>(listeners)) {
        // Each listener gets onAnimationCancel and then onAnimationEnd before the next listener is
        // called, and the fraction stays where the last frame left it.
        listener.onAnimationCancel(this);
        listener.onAnimationEnd(this);
      }
    }
  }

  public void end() {
    if (!running) {
      return;
    }
    running = false;
    // Unlike cancel, end snaps to the last run's end and publishes it before onAnimationEnd: 0 after
    // an odd number of REVERSE repeats.
    fraction = repeatMode == REVERSE && repeatCount > 0 && (repeatCount & 1) == 1 ? 0 : 1;
    // For example, REVERSE with repeatCount 1 ends at 0 and with 2 ends at 1; INFINITE (-1) fails
    // repeatCount > 0 and ends at 1.
    animateValue(fraction);
    for (AnimatorUpdateListener listener : new ArrayList<>(updateListeners)) {
      listener.onAnimationUpdate(this);
    }
    if (listeners != null) {
      for (AnimatorListener listener : new ArrayList<>(listeners)) {
        listener.onAnimationEnd(this);
      }
    }
  }

  public void reverse() {
    start();
  }

  @Override
  public ValueAnimator clone() {
    // super.clone() copies the fields as they are, so the lists, the frame callback and the
    // holders are replaced below to keep the copy independent.
    ValueAnimator clone = (ValueAnimator) super.clone();
    clone.updateListeners = new ArrayList<>(updateListeners);
    if (listeners != null) {
      clone.listeners = new ArrayList<>(listeners);
    }
    // The method reference captured the original, so without rebinding the clone's start() would
    // post and drive the original's doFrame.
    clone.frame = clone::doFrame;
    // The copy starts idle, while fraction and repeated keep the source's values until the copy's
    // own start().
    clone.running = false;
    clone.startTime = -1;
    if (values != null) {
      clone.values = new PropertyValuesHolder[values.length];
      for (int i = 0; i < values.length; i++) {
        clone.values[i] = values[i].clone();
      }
    }
    return clone;
  }
}
