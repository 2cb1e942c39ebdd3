/*
 * Identifies a user by number; of makes a new handle on each call.
 */
package android.os;

public final class UserHandle {
    private final int id;

    private UserHandle(int id) {
        this.id = id;
    }

    public static UserHandle of(int userId) {
        return new UserHandle(userId);
    }
}
