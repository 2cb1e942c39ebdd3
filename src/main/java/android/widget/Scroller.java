package android.widget;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Simple interpolated timer used by scroll and fling views.
 */
public class Scroller {

  private final ScrollAxis x = new ScrollAxis(), y = new ScrollAxis();
  private final Interpolator interpolator;
  /**
   * Pixels per inch; density 2.0 gives 320.
   */
  private final float ppi;

  private float deceleration;

  /**
   * Create a Scroller without an interpolator.
   */
  public Scroller(Context context) {
    this(context, null);
  }

  /**
   * Create a Scroller with the specified interpolator.
   */
  public Scroller(Context context, Interpolator interpolator) {
    this(context, interpolator, true);
  }

  /**
   * Create a Scroller with the specified interpolator.
   */
  public Scroller(Context context, Interpolator interpolator, boolean flywheel) {
    this.interpolator = interpolator;
    ppi = context.getResources().getDisplayMetrics().density * 160.0f;
    setFriction(ViewConfiguration.getScrollFriction());
  }

  /**
   * Sets the friction variable for the fling.
   *
   * @param friction scales the deceleration applied to flings.
   */
  public final void setFriction(float friction) {
    // Deceleration scales with both screen density and friction, so the same friction feels alike
    // across densities.
    deceleration = 386.0878f * ppi * friction;
  }

  /**
   * Returns whether the scroller has finished scrolling.
   *
   * @return True if the scroller has finished scrolling, false otherwise.
   */
  public final boolean isFinished() {
    // A scroll is finished only when both axes are.
    return x.finished && y.finished;
  }

  /**
   * Sets the finished state of both axes.
   *
   * @param finished the new finished state
   */
  public final void forceFinished(boolean finished) {
    x.finished = finished;
    y.finished = finished;
  }

  /**
   * Returns how long the scroll event will take, in milliseconds.
   *
   * @return The duration of the scroll in milliseconds.
   */
  public final int getDuration() {
    // The longer of the two axes' durations.
    return Math.max(x.duration, y.duration);
  }

  /**
   * Returns the current X offset in the scroll.
   *
   * @return The new X offset as an absolute distance from the origin.
   */
  public final int getCurrX() {
    return x.curr;
  }

  /**
   * Returns the current Y offset in the scroll.
   *
   * @return The new Y offset as an absolute distance from the origin.
   */
  public final int getCurrY() {
    return y.curr;
  }

  /**
   * Returns the current velocity.
   *
   * @return The magnitude of the combined X and Y velocity.
   */
  public float getCurrVelocity() {
    long now = AnimationUtils.currentAnimationTimeMillis();
    return (float) Math.hypot(x.velocity(now), y.velocity(now));
  }

  /**
   * @return The start X offset as an absolute distance from the origin.
   */
  public final int getStartX() {
    return x.start;
  }

  /**
   * @return The start Y offset as an absolute distance from the origin.
   */
  public final int getStartY() {
    return y.start;
  }

  /**
   * Returns the final X offset in the scroll.
   *
   * @return The final X offset as an absolute distance from the origin.
   */
  public final int getFinalX() {
    return x.fin;
  }

  /**
   * Returns the final Y offset in the scroll.
   *
   * @return The final Y offset as an absolute distance from the origin.
   */
  public final int getFinalY() {
    return y.fin;
  }

  /**
   * Call this when you want to know the new location. If it returns true,
   * the animation is not yet finished and the current offsets were updated.
   */
  public boolean computeScrollOffset() {
    // Once both axes finish, offsets stop updating and false is returned.
    if (isFinished()) {
      return false;
    }
    // Both axes are advanced with the same timestamp so they stay in step.
    long time = AnimationUtils.currentAnimationTimeMillis();
    x.update(time, interpolator);
    y.update(time, interpolator);
    return true;
  }

  /**
   * Start scrolling by providing a starting point and the distance to travel.
   * The scroll will use the default value of 250 milliseconds for the
   * duration.
   *
   * @param startX Starting horizontal scroll offset in pixels.
   * @param startY Starting vertical scroll offset in pixels.
   * @param dx Horizontal distance to travel.
   * @param dy Vertical distance to travel.
   */
  public void startScroll(int startX, int startY, int dx, int dy) {
    startScroll(startX, startY, dx, dy, 250);
  }

  /**
   * Start scrolling by providing a starting point, the distance to travel,
   * and the duration of the scroll.
   *
   * @param startX Starting horizontal scroll offset in pixels.
   * @param startY Starting vertical scroll offset in pixels.
   * @param dx Horizontal distance to travel.
   * @param dy Vertical distance to travel.
   * @param duration Duration of the scroll in milliseconds.
   */
  public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    long time = AnimationUtils.currentAnimationTimeMillis();
    x.startScroll(startX, dx, duration, time);
    y.startScroll(startY, dy, duration, time);
  }

  /**
   * Start scrolling based on a fling gesture. The deceleration is split
   * between the axes in proportion to their share of the velocity.
   *
   * @param startX Starting point of the scroll (X)
   * @param startY Starting point of the scroll (Y)
   * @param velocityX Initial velocity of the fling (X)
   * @param velocityY Initial velocity of the fling (Y)
   * @param minX Minimum X value.
   * @param maxX Maximum X value.
   * @param minY Minimum Y value.
   * @param maxY Maximum Y value.
   */
  public void fling(int startX, int startY, int velocityX, int velocityY,
                    int minX, int maxX, int minY, int maxY) {
    long time = AnimationUtils.currentAnimationTimeMillis();
    double velocity = Math.hypot(velocityX, velocityY);
    // Each axis gets deceleration in proportion to its share of the speed. Example: velocity (300,
    // 400) has magnitude 500, so the axes get 0.6 and 0.8 of it, and both have the same
    // velocity-to-deceleration ratio. A zero velocity gives both axes the full value.
    float decX = velocity > 0 ? (float) (deceleration * Math.abs(velocityX) / velocity) : deceleration;
    float decY = velocity > 0 ? (float) (deceleration * Math.abs(velocityY) / velocity) : deceleration;
    // The 0.001 floor keeps deceleration above zero for an axis with no velocity.
    x.fling(startX, velocityX, minX, maxX, Math.max(decX, 0.001f), time);
    y.fling(startY, velocityY, minY, maxY, Math.max(decY, 0.001f), time);
  }

  /**
   * Aborts the animation on both axes.
   */
  public void abortAnimation() {
    x.abort();
    y.abort();
  }

  /**
   * Extend the scroll animation. This allows a running animation to scroll
   * further and longer, when used with {@link #setFinalX} or {@link #setFinalY}.
   *
   * @param extend Additional time to scroll in milliseconds.
   */
  public void extendDuration(int extend) {
    long time = AnimationUtils.currentAnimationTimeMillis();
    x.extend(extend, time);
    y.extend(extend, time);
  }

  /**
   * Returns the time elapsed since the beginning of the scrolling.
   *
   * @return The elapsed time in milliseconds.
   */
  public int timePassed() {
    // Measured on the X axis.
    return x.elapsed(AnimationUtils.currentAnimationTimeMillis());
  }

  public void setFinalX(int newX) {
    x.setFinal(newX);
  }

  public void setFinalY(int newY) {
    y.setFinal(newY);
  }
}
