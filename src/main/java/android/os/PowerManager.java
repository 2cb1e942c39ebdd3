/*
 * Empty power manager: holds no state and offers no methods.
 */
package android.os;

public class PowerManager {
    public PowerManager() {
    }
}
