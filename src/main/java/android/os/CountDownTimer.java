/*
 * Counts down to a fixed end time and calls onTick at regular intervals and onFinish once it is
 * reached. start computes the end time and posts the step runnable. Each step reports the
 * remaining time, then reposts itself with a delay corrected for how long onTick ran. cancel sets
 * a flag and removes the pending step; the methods synchronize on the timer because they share
 * that flag and the end time.
 */
package android.os;

public abstract class CountDownTimer {

  private final long millisInFuture;

  private final long countdownInterval;

  /**
   * Created with the no-argument Handler, so steps run on the looper of the thread that constructs
   * the timer.
   */
  private final Handler handler = new Handler();

  /**
   * One Runnable instance is kept so removeCallbacks can find and remove the pending step.
   */
  private final Runnable step = this::step;

  private boolean cancelled;

  private long stopTime;

  public CountDownTimer(long millisInFuture, long countdownInterval) {
    this.millisInFuture = millisInFuture;
    this.countdownInterval = countdownInterval;
  }

  public final synchronized void cancel() {
    cancelled = true;
    handler.removeCallbacks(step);
  }

  public final synchronized CountDownTimer start() {
    cancelled = false;
    // A zero or negative duration finishes at once, on the caller's thread, without ticking.
    if (millisInFuture <= 0L) {
      onFinish();
      return this;
    }
    stopTime = SystemClock.elapsedRealtime() + millisInFuture;
    handler.post(step);
    return this;
  }

  public abstract void onTick(long millisUntilFinished);

  public abstract void onFinish();

  private synchronized void step() {
    if (cancelled) {
      return;
    }

    final long millisUntilFinished = stopTime - SystemClock.elapsedRealtime();
    if (millisUntilFinished <= 0L) {
      onFinish();
    } else {
      final long lastTickStart = SystemClock.elapsedRealtime();
      onTick(millisUntilFinished);

      long delay;
      final long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
      // Near the end the last wait shrinks to the time left, so onFinish is not late.
      if (millisUntilFinished < countdownInterval) {
        delay = Math.max(millisUntilFinished - lastTickDuration, 0L);
      } else {
        delay = countdownInterval - lastTickDuration;
        // If onTick ran longer than an interval, whole intervals are skipped: with interval 1000
        // and a 2500 ms tick, delay goes -1500, -500, then 500.
        while (delay < 0L) {
          delay += countdownInterval;
        }
      }

      // Checked again because onTick may have called cancel.
      if (!cancelled) {
        handler.postDelayed(step, delay);
      }
    }
  }

}
