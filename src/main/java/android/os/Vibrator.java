package android.os;

/**
 * SystemServices instantiates it as {@code new Vibrator() {}}: no abstract methods.
 */
public abstract class Vibrator {
    public Vibrator() {
    }
}
