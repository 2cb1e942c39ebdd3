package android.webkit;

import android.net.Uri;

/**
 * Represents a request for permissions to be granted to web content in a {@link WebView}.
 *
 * <p>A permission request is generated in order to ask the application for permission to grant
 * web content in the {@code WebView} access to one or more protected resources.
 *
 * <p>This class contains a list of protected web resources and corresponding constants.
 */
public abstract class PermissionRequest {

    /**
     * Resource belonging to the video capture device like a camera.
     */
    public static final String RESOURCE_VIDEO_CAPTURE = "android.webkit.resource.VIDEO_CAPTURE";

    /**
     * Resource belonging to the audio capture device like a microphone.
     */
    public static final String RESOURCE_AUDIO_CAPTURE = "android.webkit.resource.AUDIO_CAPTURE";

    /**
     * Get the origin of this resource permission request.
     *
     * @return Uri representing the origin of the web content which attempted to access protected
     *     resource, like camera.
     */
    public abstract Uri getOrigin();

    /**
     * Get the resources being requested for this resource permission request.
     *
     * @return the array of resources requested for this request.
     */
    public abstract String[] getResources();

    /**
     * Grant permission for the resources requested. The granted resources are assumed to be subset
     * of the resources returned by {@link #getResources()}.
     *
     * @param resources The list of resources for which the permission is being granted. These
     *     resources need to be a subset of the resources requested.
     */
    public abstract void grant(String[] resources);

    /** Deny permission for the requested resources. */
    public abstract void deny();
}
