package android.os;

public class VibratorManager {
    private final Vibrator vibrator;

    private VibratorManager(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    /** A manager whose default vibrator is the given one. */
    public static VibratorManager none(Vibrator vibrator) {
        return new VibratorManager(vibrator);
    }
}
