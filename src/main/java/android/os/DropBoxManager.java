/*
 * Has only a no-argument constructor and no fields or methods.
 */
package android.os;

public class DropBoxManager {
    public DropBoxManager() {
    }
}
