/*
 * Empty manager with only a public constructor and no operations.
 */
package android.app;

public class KeyguardManager {
    public KeyguardManager() {
    }
}
