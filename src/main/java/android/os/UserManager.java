/*
 * Empty user manager: holds no state and offers no methods.
 */
package android.os;

public class UserManager {
    public UserManager() {
    }
}
