package android.webkit;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to manage the JavaScript storage APIs provided by the WebView.
 *
 * <p>No data is stored; queries report empty results and deletions do nothing. Access the global
 * instance of this class with {@link #getInstance}.
 */
public class WebStorage {

    public interface QuotaUpdater {
        /**
         * Callback interface providing a handler to allow the caller to update
         * the quota database. This is used to update the currently exceeded
         * quota in a web page.
         */
        void updateQuota(long newQuota);
    }

    /**
     * Every Origin reports a null name with zero quota and usage, and getOrigins never yields one.
     */
    public static class Origin {
        public String getOrigin() {
            return null;
        }

        public long getQuota() {
            return 0;
        }

        public long getUsage() {
            return 0;
        }
    }

    /**
     * Eager singleton with no fields; deletions have nothing to remove.
     */
    private static final WebStorage INSTANCE = new WebStorage();

    /**
     * Gets the singleton instance of this class.
     *
     * @return The singleton instance of this class.
     */
    public static WebStorage getInstance() {
        return INSTANCE;
    }

    /**
     * Gets the set of origins for which JavaScript storage APIs are available.
     *
     * @param callback a callback that will be called passing an empty map of origins
     */
    public void getOrigins(ValueCallback<Map> callback) {
        // A fresh empty raw Map on each call, delivered synchronously on the calling thread; a
        // null callback is skipped.
        if (callback != null) {
            callback.onReceiveValue(new HashMap<>());
        }
    }

    /**
     * Gets the storage used by JavaScript storage APIs for a specific origin.
     *
     * @param origin The origin for which usage data is required.
     * @param callback callback
     */
    public void getUsageForOrigin(String origin, ValueCallback<Long> callback) {
        // The origin is ignored, including null; usage is always 0.
        if (callback != null) {
            callback.onReceiveValue(0L);
        }
    }

    /**
     * Gets the storage quota for a specific origin.
     *
     * @param origin The origin for which quota data is required.
     * @param callback callback
     */
    public void getQuotaForOrigin(String origin, ValueCallback<Long> callback) {
        // The quota is 0 for every origin, so callers cannot tell an unknown origin from one
        // without a quota.
        if (callback != null) {
            callback.onReceiveValue(0L);
        }
    }

    /**
     * Deletes all data for a specific origin.
     *
     * @param origin The origin for which data should be deleted.
     */
    public void deleteOrigin(String origin) {
        // No-op
    }

    /**
     * Deletes all data for all origins.
     */
    public void deleteAllData() {
        // No-op
    }
}
