package android.graphics;

import java.util.Arrays;

public class DashPathEffect extends PathEffect {
    /** The paint record counts intervals in one byte, so at most 255 are kept. */
    public DashPathEffect(float[] intervals, float phase) {
        if (intervals.length < 2) throw new ArrayIndexOutOfBoundsException("snx: at least 2 intervals");
        this.intervals = Arrays.copyOf(intervals, Math.min(intervals.length & ~1, 254));
        this.phase = phase;
    }
}
