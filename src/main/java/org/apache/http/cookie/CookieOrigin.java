/*
 * Immutable host, path and secure flag against which cookies are parsed, validated and matched.
 * The port is checked but not stored.
 */
package org.apache.http.cookie;

public final class CookieOrigin {
    private final String host;
    private final String path;
    private final boolean secure;

    public CookieOrigin(String host, int port, String path, boolean secure) {
        // A negative port is rejected but 0 passes, and an empty host is accepted.
        if (host == null || path == null || port < 0) {
            throw new IllegalArgumentException("Invalid cookie origin");
        }
        this.host = host;
        // An empty path becomes "/", so getPath never returns an empty string.
        this.path = path.isEmpty() ? "/" : path;
        this.secure = secure;
    }

    public String getHost() {
        return this.host;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isSecure() {
        return this.secure;
    }
}
