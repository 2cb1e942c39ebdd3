/*
 * Estimates pointer velocity from MotionEvents. addMovement stores per-pointer (time, x, y)
 * samples, with times relative to the first event since clear, and prunes samples that are too old
 * or that follow a pause. computeCurrentVelocity fits a least-squares slope per axis, scales and
 * clamps it, and caches it. The getters only read that cache, so calls must go addMovement, then
 * computeCurrentVelocity, then a getter. The active pointer is kept for the getters that take no
 * pointer id.
 */
package android.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class VelocityTracker {
    /**
     * Samples more than 100 ms older than the newest one are dropped, though at least one is
     * always kept.
     */
    private static final long HORIZON = 100L;
    /**
     * A gap of more than 40 ms between a pointer's consecutive samples discards its earlier
     * history.
     */
    private static final long STOPPED = 40L;

    /**
     * Each sample is {t, x, y}, with t in ms since baseTime.
     */
    private final HashMap<Integer, ArrayList<float[]>> samples = new HashMap<>();
    private final HashMap<Integer, float[]> velocities = new HashMap<>();
    /**
     * A value of -1 means no event has arrived since the last clear.
     */
    private long baseTime = -1L;
    private int activePointer = -1;

    private VelocityTracker() {
    }

    public static VelocityTracker obtain() {
        return new VelocityTracker();
    }

    public void recycle() {
        clear();
    }

    public void clear() {
        samples.clear();
        velocities.clear();
        baseTime = -1L;
        activePointer = -1;
    }

    public void addMovement(MotionEvent event) {
        int action = event.getActionMasked();
        // A new gesture resets baseTime, so this event gets t = 0.
        if (action == MotionEvent.ACTION_DOWN) {
            clear();
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // Drops any old history for this pointer id, so a reused id does not mix with an
            // earlier touch.
            samples.remove(event.getPointerId(event.getActionIndex()));
        }

        long eventTime = event.getEventTime();
        if (baseTime < 0L) {
            baseTime = eventTime;
        }
        float t = eventTime - baseTime;

        for (int i = 0; i < event.getPointerCount(); i++) {
            int pointerId = event.getPointerId(i);
            ArrayList<float[]> pointerSamples = samples.computeIfAbsent(pointerId,
                    ignored -> new ArrayList<>());
            if (!pointerSamples.isEmpty()) {
                float[] last = pointerSamples.get(pointerSamples.size() - 1);
                // For example, a last sample at t=100 and a new one at t=150 gives a gap of 50 >
                // 40, so only the new sample remains and velocity reads 0 until another sample
                // arrives.
                if (t - last[0] > (float) STOPPED) {
                    pointerSamples.clear();
                }
            }
            pointerSamples.add(new float[]{t, event.getX(i), event.getY(i)});
            // For example, with samples at 0, 30, 60, 90 and 120, the sample at 0 goes (120 > 100)
            // and the one at 30 stays (90).
            while (pointerSamples.size() > 1
                    && t - pointerSamples.get(0)[0] > (float) HORIZON) {
                pointerSamples.remove(0);
            }
        }

        int ignoredIndex = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int active = event.findPointerIndex(activePointer);
        // This also triggers initially, when activePointer is -1.
        if (active < 0 || active == ignoredIndex) {
            // If the pointer being lifted is at index 0 and another pointer exists, index 1 is
            // taken; otherwise index 0 is.
            int fallbackIndex = ignoredIndex == 0 && event.getPointerCount() > 1 ? 1 : 0;
            activePointer = event.getPointerId(fallbackIndex);
        }
    }

    public void computeCurrentVelocity(int units) {
        computeCurrentVelocity(units, Float.MAX_VALUE);
    }

    /**
     * Slopes are per ms, so units=1000 gives per-second values. For example, 0.5 px/ms becomes
     * 500, then is clamped to ±maxVelocity.
     */
    public void computeCurrentVelocity(int units, float maxVelocity) {
        velocities.clear();
        for (Map.Entry<Integer, ArrayList<float[]>> entry : samples.entrySet()) {
            ArrayList<float[]> values = entry.getValue();
            float vx = slope(values, 1) * units;
            float vy = slope(values, 2) * units;
            velocities.put(entry.getKey(), new float[]{
                    Math.max(-maxVelocity, Math.min(maxVelocity, vx)),
                    Math.max(-maxVelocity, Math.min(maxVelocity, vy))
            });
        }
    }

    /**
     * Least-squares slope of the coordinate against time. For example, (0,0) and (10,5) give means
     * 5 and 2.5, a numerator of 25 and a denominator of 50, so the slope is 0.5. The result is 0
     * for fewer than two samples or when all times are equal.
     */
    private static float slope(ArrayList<float[]> values, int axis) {
        int n = values.size();
        if (n < 2) {
            return 0f;
        }

        double xMean = 0.0;
        double yMean = 0.0;
        for (float[] value : values) {
            xMean += value[0];
            yMean += value[axis];
        }
        xMean /= n;
        yMean /= n;

        double numerator = 0.0;
        double denominator = 0.0;
        for (float[] value : values) {
            numerator += (value[0] - xMean) * (value[axis] - yMean);
            denominator += (value[0] - xMean) * (value[0] - xMean);
        }
        return denominator > 0.0 ? (float) (numerator / denominator) : 0f;
    }

    public float getXVelocity() {
        return getXVelocity(activePointer);
    }

    public float getYVelocity() {
        return getYVelocity(activePointer);
    }

    public float getXVelocity(int pointerId) {
        // Returns 0 for an unknown pointer, or before computeCurrentVelocity has been called.
        float[] value = velocities.get(pointerId);
        return value != null ? value[0] : 0f;
    }

    public float getYVelocity(int pointerId) {
        float[] value = velocities.get(pointerId);
        return value != null ? value[1] : 0f;
    }

    public boolean isAxisSupported(int axis) {
        return axis == MotionEvent.AXIS_X || axis == MotionEvent.AXIS_Y;
    }

    public float getAxisVelocity(int axis, int pointerId) {
        if (axis == MotionEvent.AXIS_X) {
            return getXVelocity(pointerId);
        }
        if (axis == MotionEvent.AXIS_Y) {
            return getYVelocity(pointerId);
        }
        // Any axis other than X and Y reports 0.
        return 0f;
    }

    public float getAxisVelocity(int axis) {
        return getAxisVelocity(axis, activePointer);
    }
}
