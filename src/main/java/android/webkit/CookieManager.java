package android.webkit;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Manages cookies for WebView, kept in memory per host.
 */
public class CookieManager {
    /**
     * Eager process-wide singleton; every caller shares this one cookie map, so a clear by one
     * caller empties it for all.
     */
    private static final CookieManager instance = new CookieManager();

    /**
     * Keyed by host. The inner map keeps insertion order, which sets the order getCookie emits
     * pairs; re-setting a name keeps its first position.
     */
    private final Map<String, LinkedHashMap<String, String>> cookies = new LinkedHashMap<>();
    private boolean accept = true;

    protected CookieManager() {}

    public static CookieManager getInstance() {
        return instance;
    }

    private static String host(String url) {
        try {
            String host = URI.create(url).getHost();
            return host != null ? host : url;
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    public synchronized void setAcceptCookie(boolean accept) {
        this.accept = accept;
    }

    public synchronized boolean acceptCookie() {
        return accept;
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        // No-op
    }

    public boolean acceptThirdPartyCookies(WebView webView) {
        return false;
    }

    /**
     * Accepts a web site host cookie, set using javascript HTTP header.
     *
     * @param url Base URL of the web site for which cookie is being set. A full URL is accepted so
     *     that the cookie manager can extract host of the web site for which cookie is being set.
     * @param value HTTP cookie header value being set.
     */
    public synchronized void setCookie(String url, String value) {
        // Only the first name=value pair is kept; attributes after the first ';' are dropped.
        // Example: "a = 1; Path=/" stores a -> "1".
        int equals = value.indexOf('=');
        int semicolon = value.indexOf(';');
        // No '=' before the first ';' (none at all, or only in an attribute), or a leading '=',
        // stores nothing: "a; Path=/" names no cookie.
        if (equals <= 0 || (semicolon >= 0 && equals > semicolon)) return;
        String name = value.substring(0, equals).trim();
        String cookieValue = value.substring(equals + 1, semicolon > equals ? semicolon : value.length()).trim();
        cookies.computeIfAbsent(host(url), k -> new LinkedHashMap<>()).put(name, cookieValue);
    }

    /**
     * The callback always gets true, even when nothing was stored, and runs after the lock is
     * released.
     */
    public void setCookie(String url, String value, ValueCallback<Boolean> cb) {
        setCookie(url, value);
        if (cb != null) cb.onReceiveValue(true);
    }

    /**
     * Gets cookie(s) for a given URL so that it can be set to HTTP header.
     *
     * @param url Base URL of the web site for which cookies are being fetched. A full URL is
     *     accepted so that the cookie manager can extract host of the web site for which cookies
     *     are being fetched.
     * @return Compiled cookie returned in the form of string representation of a cookie handed over
     *     to HTTP header.
     */
    public synchronized String getCookie(String url) {
        // Returns null, not an empty string, when the host has no cookies.
        LinkedHashMap<String, String> map = cookies.get(host(url));
        if (map == null || map.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) sb.append("; ");
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    @Deprecated
    public synchronized void removeAllCookie() {
        cookies.clear();
    }

    /**
     * The callback is invoked after the lock is released.
     */
    public void removeAllCookies(ValueCallback<Boolean> cb) {
        synchronized (this) {
            cookies.clear();
        }
        if (cb != null) cb.onReceiveValue(true);
    }

    @Deprecated
    public void removeSessionCookie() {
        // No-op
    }

    /**
     * Session cookies are not tracked separately; nothing is removed, yet the callback reports
     * true.
     */
    public void removeSessionCookies(ValueCallback<Boolean> cb) {
        if (cb != null) cb.onReceiveValue(true);
    }

    @Deprecated
    public void removeExpiredCookie() {
        // No-op
    }

    public synchronized boolean hasCookies() {
        return !cookies.isEmpty();
    }

    public void flush() {
        // No-op
    }
}
