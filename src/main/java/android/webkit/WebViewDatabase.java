/*
 * Keeps HTTP authentication credentials in memory in one process-wide instance, keyed by host plus
 * realm. The credential methods all lock that instance, so readers never see the map mid-update.
 */
package android.webkit;

import android.content.Context;

import java.util.HashMap;

public class WebViewDatabase {
    private static final WebViewDatabase INSTANCE = new WebViewDatabase();
    private final HashMap<String, String[]> auth = new HashMap<>();

    public static WebViewDatabase getInstance(Context context) {
        // The context is not used; every caller gets the same instance.
        return INSTANCE;
    }

    @Deprecated
    public boolean hasUsernamePassword() {
        return false;
    }

    @Deprecated
    public void clearUsernamePassword() {
    }

    public synchronized boolean hasHttpAuthUsernamePassword() {
        return !auth.isEmpty();
    }

    public synchronized void clearHttpAuthUsernamePassword() {
        auth.clear();
    }

    public synchronized void setHttpAuthUsernamePassword(String host, String realm, String username,
                                                         String password) {
        // A later call with the same host and realm replaces the earlier username and password.
        auth.put(host + "\n" + realm, new String[] { username, password });
    }

    public synchronized String[] getHttpAuthUsernamePassword(String host, String realm) {
        String[] credentials = auth.get(host + "\n" + realm);
        // The stored array is cloned, so a caller that edits the result cannot change the stored
        // credentials.
        return credentials != null ? credentials.clone() : null;
    }

    public boolean hasFormData() {
        return false;
    }

    public void clearFormData() {
    }
}
