package android.widget;

import android.view.animation.Interpolator;

/**
 * Scroll/fling parameter computation for a single axis. A fling decelerates
 * uniformly: x = v*t - d*t^2/2.
 */
final class ScrollAxis {
    private static final int SCROLL = 0;
    private static final int FLING = 1;

    int start;
    int fin;
    int curr;
    int duration;
    boolean finished = true;

    private int kind;
    private long startTime;
    private int sign;
    private float speed;
    private float decel;

    void startScroll(int currPos, int delta, int dur, long now) {
        kind = SCROLL;
        curr = currPos;
        start = currPos;
        fin = currPos + delta;
        // A negative duration becomes 0, so the first update snaps to fin.
        duration = Math.max(0, dur);
        startTime = now;
        finished = false;
    }

    void fling(int currPos, int vel, int outerStart, int outerEnd, float dec, long now) {
        kind = FLING;
        curr = currPos;
        start = currPos;
        startTime = now;
        sign = vel < 0 ? -1 : 1;
        speed = Math.abs(vel);
        decel = dec;
        // Distance travelled until the speed reaches zero is v²/(2d). For example, v=2000 px/s and
        // d=4000 px/s² gives 500 px.
        double totalDist = speed * speed / (2.0 * decel);
        long maxFlingDist = Math.round(totalDist);
        fin = (int) Math.max(outerStart, Math.min(outerEnd, currPos + sign * maxFlingDist));
        double realDist = Math.abs(fin - currPos);
        // This is the smaller root of x = v·t − d·t²/2 for the clamped distance. With the numbers
        // above, clamping to 300 px gives (2000−√1600000)/4000 ≈ 0.184 s; the full 500 px gives
        // 0.5 s.
        double time = speed > 0 ? (speed - Math.sqrt(Math.max(0.0, speed * speed - 2.0f * decel * realDist))) / decel : 0.0;
        duration = (int) Math.round(time * 1000.0);
        // Zero velocity, or starting at a bound, finishes immediately.
        finished = duration == 0 && fin == currPos;
    }

    /** @return true if the position was written to {@link #curr}. */
    boolean update(long now, Interpolator interpolator) {
        if (finished) return false;
        long elapsed = now - startTime;
        if (elapsed >= duration) {
            curr = fin;
            finished = true;
            return true;
        }
        if (kind == SCROLL) {
            float t = (float) elapsed / duration;
            // The default is a cubic ease-out, 1−(1−t)³; at t=0.5 it gives q=0.875.
            float q = interpolator != null ? interpolator.getInterpolation(t)
                    : 1.0f - (1.0f - t) * (1.0f - t) * (1.0f - t);
            curr = start + Math.round(q * (fin - start));
        } else {
            double time = elapsed / 1000.0;
            curr = start + sign * (int) Math.round(speed * time - decel * time * time / 2.0);
        }
        return true;
    }

    float velocity(long now) {
        if (finished) return 0.0f;
        if (kind == FLING) {
            return sign * Math.max(0.0f, speed - decel * (now - startTime) / 1000.0f);
        }
        return duration > 0 ? (fin - start) * 1000.0f / duration : 0.0f;
    }

    void abort() {
        curr = fin;
        finished = true;
    }

    int elapsed(long now) {
        return (int) (now - startTime);
    }

    /** Lets the animation run {@code dur} more ms from {@code now}. */
    void extend(int dur, long now) {
        // Duration is measured from startTime, so the time already elapsed is added.
        duration = elapsed(now) + dur;
        finished = false;
    }

    /** Sets a new final position and resumes the animation. */
    void setFinal(int newFin) {
        fin = newFin;
        finished = false;
    }
}
