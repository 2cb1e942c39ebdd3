/*
 * Empty manager: only a public no-argument constructor, no operations.
 */
package android.app;

public class DownloadManager {
    public DownloadManager() {
    }
}
