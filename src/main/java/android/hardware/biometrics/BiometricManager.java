/*
 * Stateless class with just a public no-argument constructor.
 */
package android.hardware.biometrics;

public class BiometricManager {
    public BiometricManager() {
    }
}
