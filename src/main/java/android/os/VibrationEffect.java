package android.os;

/**
 * A vibration pattern: on/off timings with amplitudes. Only held here; nothing vibrates.
 */
public class VibrationEffect implements Parcelable {
    public static final int DEFAULT_AMPLITUDE = -1;
    public static final int EFFECT_CLICK = 0;
    public static final int EFFECT_DOUBLE_CLICK = 1;
    public static final int EFFECT_TICK = 2;
    public static final int EFFECT_HEAVY_CLICK = 5;

    private final long[] timings;
    private final int[] amplitudes;
    private final int repeat;

    private VibrationEffect(long[] timings, int[] amplitudes, int repeat) {
        this.timings = timings;
        this.amplitudes = amplitudes;
        this.repeat = repeat;
    }

    public static VibrationEffect createOneShot(long milliseconds, int amplitude) {
        return new VibrationEffect(new long[]{milliseconds}, new int[]{amplitude}, -1);
    }

    public static VibrationEffect createWaveform(long[] timings, int repeat) {
        var amplitudes = new int[timings.length];
        // The SDK's waveform without amplitudes alternates off and on, starting off.
        for (int i = 1; i < amplitudes.length; i += 2) amplitudes[i] = DEFAULT_AMPLITUDE;
        return new VibrationEffect(timings.clone(), amplitudes, repeat);
    }

    public static VibrationEffect createWaveform(long[] timings, int[] amplitudes, int repeat) {
        return new VibrationEffect(timings.clone(), amplitudes.clone(), repeat);
    }

    public static VibrationEffect createPredefined(int effectId) {
        return createOneShot(effectId == EFFECT_HEAVY_CLICK ? 30 : 10, DEFAULT_AMPLITUDE);
    }

    /** Total time in ms; Long.MAX_VALUE when the pattern repeats. */
    public long getDuration() {
        if (repeat >= 0) return Long.MAX_VALUE;
        long sum = 0;
        for (long t : timings) sum += t;
        return sum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this);
    }
}
