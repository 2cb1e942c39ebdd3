/*
 * Empty manager class with only a public no-argument constructor.
 */
package android.app.role;

public class RoleManager {
    public RoleManager() {
    }
}
