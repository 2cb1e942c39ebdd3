/*
 * Declares WebView settings as abstract typed accessors plus concrete setters that forward to
 * setFlag or setValue under a fixed string key, and supplies Values, which keeps all of them in
 * one synchronized map. Typed getters in Values read that map with a default for keys never set,
 * so each setting reads as the last value written. The user agent lives in its own field so it can
 * fall back to the default string.
 */
package android.webkit;

import android.content.Context;

import java.util.HashMap;

/**
 * Manages the settings of a {@link WebView}.
 */
public abstract class WebSettings {

    public enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING
    }

    public enum PluginState {
        ON, ON_DEMAND, OFF
    }

    public enum RenderPriority {
        NORMAL, HIGH, LOW
    }

    public enum ZoomDensity {
        FAR, MEDIUM, CLOSE
    }

    /**
     * Cache-mode values passed to setCacheMode; LOAD_DEFAULT (-1) is also what getCacheMode
     * reports before any set.
     */
    public static final int LOAD_DEFAULT = -1;
    public static final int LOAD_NORMAL = 0;
    public static final int LOAD_CACHE_ELSE_NETWORK = 1;
    /**
     * Cache mode that always uses network.
     */
    public static final int LOAD_NO_CACHE = 2;
    /**
     * Cache mode that only reads from cache.
     */
    public static final int LOAD_CACHE_ONLY = 3;

    /**
     * Mixed content mode: Always allow all content.
     */
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = 0;
    /**
     * Mixed content mode: Do not allow HTTPS origins to load HTTP content.
     */
    public static final int MIXED_CONTENT_NEVER_ALLOW = 1;
    /**
     * Mixed content mode: Attempt to be compatible with the latest web-browser styles,
     * mixing HTTP resources into HTTPS origins (except active content) but not the reverse.
     */
    public static final int MIXED_CONTENT_COMPATIBILITY_MODE = 2;

    /**
     * Returns one fixed string regardless of context, which is why Values can call it with null.
     */
    public static String getDefaultUserAgent(Context context) {
        return "Mozilla/5.0 (Linux; Android 16; ScarletNX) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.36";
    }

    public abstract void setJavaScriptEnabled(boolean flag);
    public abstract boolean getJavaScriptEnabled();
    public abstract void setDomStorageEnabled(boolean flag);
    public abstract boolean getDomStorageEnabled();
    public abstract void setUserAgentString(String ua);
    public abstract String getUserAgentString();
    public abstract void setCacheMode(int mode);
    public abstract int getCacheMode();
    public abstract void setTextZoom(int textZoom);
    public abstract int getTextZoom();
    public abstract void setMixedContentMode(int mode);
    public abstract int getMixedContentMode();
    public abstract void setLayoutAlgorithm(LayoutAlgorithm l);
    public abstract LayoutAlgorithm getLayoutAlgorithm();

    @Deprecated
    public abstract void setPluginState(PluginState state);

    /**
     * Package-private hooks through which the concrete setters below record settings by key; the
     * subclass decides where they are stored.
     */
    abstract void setFlag(String key, boolean value);
    abstract void setValue(String key, int value);

    /**
     * Each concrete setter writes under its own key; keys must stay distinct from each other and
     * from the ones Values uses directly (js, dom, cache, zoom, mixed, layout, plugins), since all
     * share one map.
     */
    public void setSupportZoom(boolean support) {
        setFlag("supportZoom", support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        setFlag("builtInZoom", enabled);
    }

    public void setDisplayZoomControls(boolean enabled) {
        setFlag("displayZoom", enabled);
    }

    public void setAllowFileAccess(boolean allow) {
        setFlag("fileAccess", allow);
    }

    public void setAllowContentAccess(boolean allow) {
        setFlag("contentAccess", allow);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        setFlag("overview", overview);
    }

    public void setUseWideViewPort(boolean use) {
        setFlag("wideViewPort", use);
    }

    public void setSupportMultipleWindows(boolean support) {
        setFlag("multipleWindows", support);
    }

    public void setLoadsImagesAutomatically(boolean enabled) {
        setFlag("images", enabled);
    }

    public void setBlockNetworkImage(boolean block) {
        setFlag("blockImages", block);
    }

    public void setBlockNetworkLoads(boolean block) {
        setFlag("blockLoads", block);
    }

    public void setDatabaseEnabled(boolean flag) {
        setFlag("database", flag);
    }

    @Deprecated
    public void setAppCacheEnabled(boolean flag) {
        setFlag("appCache", flag);
    }

    /**
     * These deprecated setters accept and discard their argument without touching setFlag.
     */
    @Deprecated
    public void setAppCachePath(String path) {}

    @Deprecated
    public void setSavePassword(boolean save) {}

    @Deprecated
    public void setSaveFormData(boolean save) {}

    @Deprecated
    public void setGeolocationEnabled(boolean flag) {
        setFlag("geolocation", flag);
    }

    @Deprecated
    public void setAllowFileAccessFromFileURLs(boolean flag) {
        setFlag("fileFromFile", flag);
    }

    @Deprecated
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        setFlag("universal", flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        setFlag("jsWindows", flag);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        setFlag("mediaGesture", require);
    }

    public void setNeedInitialFocus(boolean flag) {
        setFlag("initialFocus", flag);
    }

    /**
     * The encoding name is discarded.
     */
    public void setDefaultTextEncodingName(String encoding) {}

    /**
     * Font sizes go through setValue and are stored as Integer without range checks.
     */
    public void setDefaultFontSize(int size) {
        setValue("fontSize", size);
    }

    public void setMinimumFontSize(int size) {
        setValue("minFontSize", size);
    }

    /**
     * @deprecated This method has no effect.
     */
    @Deprecated
    public void setRenderPriority(RenderPriority priority) {}

    @Deprecated
    public void setDefaultZoom(ZoomDensity zoom) {}

    public void setOffscreenPreRaster(boolean enabled) {
        setFlag("preRaster", enabled);
    }

    public void setSafeBrowsingEnabled(boolean enabled) {
        setFlag("safeBrowsing", enabled);
    }

    /**
     * The dark mode value is an int stored as given, unlike the boolean darkening flag below.
     */
    public void setForceDark(int forceDark) {
        setValue("forceDark", forceDark);
    }

    public void setAlgorithmicDarkeningAllowed(boolean allow) {
        setFlag("darkening", allow);
    }

    /**
     * 内部实现类，提供本地值存储
     */
    static final class Values extends WebSettings {
        /**
         * One map holds every setting boxed by key: Boolean for flags, Integer for modes and
         * sizes, enum constants for layout and plugin state.
         */
        private final HashMap<String, Object> values = new HashMap<>();
        private String userAgent;

        /**
         * Starting from the default agent keeps getUserAgentString from returning null before any
         * set.
         */
        Values() {
            userAgent = WebSettings.getDefaultUserAgent(null);
        }

        /**
         * A missing key or a stored null returns def. The unchecked cast relies on each key always
         * being written with one type; if a key held an Integer where the caller expects Boolean,
         * the caller's unboxing would throw ClassCastException.
         */
        @SuppressWarnings("unchecked")
        private <T> T get(String key, T def) {
            Object value = values.get(key);
            return value != null ? (T) value : def;
        }

        @Override
        public synchronized void setJavaScriptEnabled(boolean flag) {
            values.put("js", flag);
        }

        @Override
        public synchronized boolean getJavaScriptEnabled() {
            // JavaScript reads false until setJavaScriptEnabled has run.
            return get("js", false);
        }

        @Override
        public synchronized void setDomStorageEnabled(boolean flag) {
            values.put("dom", flag);
        }

        @Override
        public synchronized boolean getDomStorageEnabled() {
            return get("dom", false);
        }

        @Override
        public synchronized void setUserAgentString(String ua) {
            // Null restores the default agent rather than being stored.
            userAgent = ua != null ? ua : WebSettings.getDefaultUserAgent(null);
        }

        @Override
        public synchronized String getUserAgentString() {
            return userAgent;
        }

        @Override
        public synchronized void setCacheMode(int mode) {
            values.put("cache", mode);
        }

        @Override
        public synchronized int getCacheMode() {
            return get("cache", LOAD_DEFAULT);
        }

        @Override
        public synchronized void setTextZoom(int zoom) {
            values.put("zoom", zoom);
        }

        @Override
        public synchronized int getTextZoom() {
            // Text zoom reads 100 until set.
            return get("zoom", 100);
        }

        @Override
        public synchronized void setMixedContentMode(int mode) {
            values.put("mixed", mode);
        }

        @Override
        public synchronized int getMixedContentMode() {
            // Mixed content reads MIXED_CONTENT_NEVER_ALLOW (1) until set.
            return get("mixed", MIXED_CONTENT_NEVER_ALLOW);
        }

        @Override
        public synchronized void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
            // Storing null here makes getLayoutAlgorithm fall back to NARROW_COLUMNS, because get
            // treats a null entry as absent.
            values.put("layout", algorithm);
        }

        @Override
        public synchronized LayoutAlgorithm getLayoutAlgorithm() {
            return get("layout", LayoutAlgorithm.NARROW_COLUMNS);
        }

        @Override
        public synchronized void setPluginState(PluginState state) {
            values.put("plugins", state);
        }

        /**
         * These hook overrides are synchronized like the typed accessors, so flag and value writes
         * take the same lock as every other read and write of the map.
         */
        @Override
        public synchronized void setFlag(String key, boolean value) {
            values.put(key, value);
        }

        @Override
        public synchronized void setValue(String key, int value) {
            values.put(key, value);
        }
    }
}
