package android.os;

/**
 * A desktop has no vibrator: hasVibrator answers false and vibrations are dropped, as the SDK's
 * no-vibrator device does.
 */
public abstract class Vibrator {
    public Vibrator() {
    }

    public boolean hasVibrator() {
        return false;
    }

    public boolean hasAmplitudeControl() {
        return false;
    }

    public void vibrate(long milliseconds) {
    }

    public void vibrate(long[] pattern, int repeat) {
    }

    public void vibrate(VibrationEffect vibe) {
    }

    public void cancel() {
    }
}
