package android.os;

public abstract class VibratorManager {
    protected VibratorManager() {
    }

    public abstract int[] getVibratorIds();

    public abstract Vibrator getVibrator(int vibratorId);

    public abstract Vibrator getDefaultVibrator();

    public abstract void vibrate(CombinedVibration effect);

    public abstract void cancel();

    /** A manager with no addressable vibrator ids, whose default vibrator is the given one. */
    public static VibratorManager none(Vibrator vibrator) {
        return new VibratorManager() {
            public int[] getVibratorIds() {
                return new int[0];
            }

            public Vibrator getVibrator(int vibratorId) {
                return vibrator;
            }

            public Vibrator getDefaultVibrator() {
                return vibrator;
            }

            public void vibrate(CombinedVibration effect) {
            }

            public void cancel() {
                vibrator.cancel();
            }
        };
    }
}
