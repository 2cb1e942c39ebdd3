package android.media.projection;

import android.content.Intent;

public final class MediaProjectionManager {
    /** Gets an intent that opens the system activity asking the user for
     * permission to capture the content currently displayed onscreen.
     */
    public Intent createScreenCaptureIntent() {
        // The intent names a fixed system activity by package and class name only, with no action
        // or extras.
        return new Intent().setClassName("com.android.systemui", "com.android.systemui.mediaprojection.permission.MediaProjectionPermissionActivity");
    }
}
