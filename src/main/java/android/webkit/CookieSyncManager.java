/*
 * Hands out one shared instance whose sync methods do nothing; createInstance ignores its context
 * and returns the same object as getInstance.
 */
package android.webkit;

import android.content.Context;

@Deprecated
public final class CookieSyncManager {
    private static final CookieSyncManager instance = new CookieSyncManager();

    private CookieSyncManager() {}

    public static CookieSyncManager createInstance(Context ctx) {
        return instance;
    }

    public static CookieSyncManager getInstance() {
        return instance;
    }

    public void sync() {
        // No-op
    }

    public void startSync() {
        // No-op
    }

    public void stopSync() {
        // No-op
    }
}
