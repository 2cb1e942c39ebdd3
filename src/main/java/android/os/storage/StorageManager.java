/*
 * Empty storage manager: holds no state and offers no methods.
 */
package android.os.storage;

public class StorageManager {
    public StorageManager() {
    }
}
