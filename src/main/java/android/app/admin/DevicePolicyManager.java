/*
 * Empty manager with only a public constructor and no operations.
 */
package android.app.admin;

public class DevicePolicyManager {
    public DevicePolicyManager() {
    }
}
