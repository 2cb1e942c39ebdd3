/*
 * Holds no state or behavior; construction creates an empty instance.
 */
package android.credentials;

public class CredentialManager {
    public CredentialManager() {
    }
}
