/*
 * Vibration effect with no members; only classes in this package can subclass it.
 */
package android.os;

public abstract class VibrationEffect {
    VibrationEffect() {
    }
}
