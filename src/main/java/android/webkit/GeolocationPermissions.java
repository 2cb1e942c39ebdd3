package android.webkit;

import java.util.HashSet;
import java.util.Set;

/**
 * This class is used to manage the JavaScript geolocation permissions. No permissions are stored;
 * every origin is reported as not allowed.
 */
public class GeolocationPermissions {

    public interface Callback {
        /**
         * Callback method to be invoked to set the Geolocation permission state.
         *
         * @param origin The origin for which Geolocation permissions are set.
         * @param allow True if the origin should be allowed Geolocation access.
         * @param retain True if the permission state should be retained.
         */
        void invoke(String origin, boolean allow, boolean retain);
    }

    /**
     * Eager singleton with no fields, so concurrent use touches no shared state.
     */
    private static final GeolocationPermissions INSTANCE = new GeolocationPermissions();

    /**
     * Gets the singleton instance of this class. This method is thread-safe.
     *
     * @return The singleton instance.
     */
    public static GeolocationPermissions getInstance() {
        return INSTANCE;
    }

    /**
     * Gets the set of origins for which Geolocation permissions are stored.
     *
     * @param callback A callback that will be called with an empty set of origins.
     */
    public void getOrigins(ValueCallback<Set<String>> callback) {
        // A fresh mutable set on each call, delivered synchronously on the calling thread; a null
        // callback is skipped.
        if (callback != null) callback.onReceiveValue(new HashSet<>());
    }

    /**
     * Gets the Geolocation permission state for the specified origin.
     *
     * @param origin The origin for which Geolocation permission is requested.
     * @param callback A callback that will be called with {@code false}.
     */
    public void getAllowed(String origin, ValueCallback<Boolean> callback) {
        // The origin is ignored, including null, and the answer is always false; clear, allow and
        // clearAll store nothing, so nothing can turn it true.
        if (callback != null) callback.onReceiveValue(false);
    }

    /**
     * Clears the Geolocation permission state for the specified origin.
     *
     * @param origin The origin for which Geolocation permission state is to be cleared.
     */
    public void clear(String origin) {
        // No-op
    }

    /**
     * Sets the Geolocation permission state for the specified origin.
     *
     * @param origin The origin for which permissions are set.
     */
    public void allow(String origin) {
        // No-op
    }

    /**
     * Clears the Geolocation permission state for all origins.
     */
    public void clearAll() {
        // No-op
    }
}
