/*
 * Stateless class offering only a public no-argument constructor.
 */
package android.hardware.fingerprint;

public class FingerprintManager {
    public FingerprintManager() {
    }
}
