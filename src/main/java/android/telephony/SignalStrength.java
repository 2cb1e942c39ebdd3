/*
 * Signal strength that always reports level 0 and not GSM; only same-package code can construct
 * it.
 */
package android.telephony;

public class SignalStrength {
    SignalStrength() {
    }
    public static final int SIGNAL_STRENGTH_NONE_OR_UNKNOWN = 0;
    public int getLevel() {
        return 0;
    }
    public boolean isGsm() {
        return false;
    }
}
