/*
 * Callbacks for configuration changes and low-memory notices; ComponentCallbacks2 adds
 * onTrimMemory.
 */
package android.content;

import android.content.res.Configuration;

public interface ComponentCallbacks {
    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();
}
