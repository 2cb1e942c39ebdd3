/*
 * Final, with a private constructor, so nothing outside can create one.
 */
package android.view.contentcapture;

public final class ContentCaptureManager {
    private ContentCaptureManager() {
    }
}
