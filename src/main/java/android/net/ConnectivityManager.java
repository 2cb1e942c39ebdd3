/*
 * Reports network state from a single online check: when online, each query returns the one host
 * network (Network.HOST) or a fresh NetworkInfo, NetworkCapabilities or LinkProperties, and when
 * offline the same queries return null or an empty array. The callback registration methods all go
 * through available(), which queues onAvailable and then onCapabilitiesChanged on a main-looper
 * handler. The request, flags and handler arguments are not read, so every registered callback
 * gets the same notifications.
 */
package android.net;

import android.os.Handler;
import android.os.Looper;

public class ConnectivityManager {
    /**
     * available() posts every callback notification through this handler, so callbacks run on the
     * main thread and not on the caller's thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each query calls this afresh and nothing is cached, so two calls in a row can disagree if
     * connectivity changes between them.
     */
    private static boolean online() {
        return snx.android.Network.online();
    }

    public Network getActiveNetwork() {
        // Network.HOST is the only network ever returned, so results compare equal across calls
        // (equals checks netId 100).
        return online() ? Network.HOST : null;
    }

    @Deprecated
    public NetworkInfo getActiveNetworkInfo() {
        return online() ? new NetworkInfo() : null;
    }

    @Deprecated
    public NetworkInfo getNetworkInfo(Network network) {
        return online() ? new NetworkInfo() : null;
    }

    @Deprecated
    public NetworkInfo getNetworkInfo(int networkType) {
        // Only TYPE_ETHERNET (9) yields info; for example, TYPE_WIFI (1) gets null even when
        // online, which matches NetworkInfo.getType() reporting ethernet.
        return online() && networkType == ConnectivityManager.TYPE_ETHERNET ? new NetworkInfo() : null;
    }

    @Deprecated
    public NetworkInfo[] getAllNetworkInfo() {
        // Offline yields an empty array rather than null, so callers can loop over the result
        // without a null check.
        return online() ? new NetworkInfo[] { new NetworkInfo() } : new NetworkInfo[] { };
    }

    public Network[] getAllNetworks() {
        return online() ? new Network[] { Network.HOST } : new Network[] { };
    }

    public NetworkCapabilities getNetworkCapabilities(Network network) {
        // A null network gets null even when online.
        return online() && network != null ? new NetworkCapabilities() : null;
    }

    public LinkProperties getLinkProperties(Network network) {
        return online() && network != null ? new LinkProperties() : null;
    }

    public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    public void reportNetworkConnectivity(Network network, boolean hasInternet) {
        // TODO: implementation
    }

    public boolean isActiveNetworkMetered() {
        // TODO: get accurate value
        return false;
    }

    public static final int RESTRICT_BACKGROUND_STATUS_DISABLED = 1;

    public int getRestrictBackgroundStatus() {
        // TODO: get accurate value
        return RESTRICT_BACKGROUND_STATUS_DISABLED;
    }

    public boolean bindProcessToNetwork(Network network) {
        // TODO: get accurate value
        return true;
    }

    public Network getBoundNetworkForProcess() {
        // TODO: get accurate value
        return null;
    }

    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_ETHERNET = 9;

    public static class NetworkCallback {
        public NetworkCallback() {}

        public NetworkCallback(int flags) {}

        public static final int FLAG_INCLUDE_LOCATION_INFO = 1 << 0;

        public void onPreCheck(Network network) {}
        public void onAvailable(Network network) {}
        public void onLosing(Network network, int maxMsToLive) {}
        public void onLost(Network network) {}
        public void onUnavailable() {}
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {}
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {}
        public void onBlockedStatusChanged(Network network, boolean blocked) {}
    }

    /**
     * Helper function notifying callbacks on the main thread.
     */
    private void available(final NetworkCallback callback) {
        // When offline nothing is posted at all, so neither onUnavailable nor onLost is called and
        // the callback simply hears nothing.
        if (!online()) return;
        // Posting rather than calling directly means the callback fires after the register method
        // has returned; within the runnable, onAvailable always runs before onCapabilitiesChanged.
        handler.post(() -> {
            callback.onAvailable(Network.HOST);
            callback.onCapabilitiesChanged(Network.HOST, new NetworkCapabilities());
        });
    }

    public void registerNetworkCallback(NetworkRequest request,
                                        NetworkCallback callback) {
        // TODO: implementation
        available(callback);
    }

    /**
     * The handler parameter shadows the field but is not passed on, so delivery still goes through
     * the main-looper handler.
     */
    public void registerNetworkCallback(NetworkRequest request,
                                        NetworkCallback callback, Handler handler) {
        // TODO: implementation
        available(callback);
    }

    public void unregisterNetworkCallback(NetworkCallback callback) {
        // TODO: implementation
    }

    public void registerDefaultNetworkCallback(NetworkCallback callback) {
        // TODO: implementation
        available(callback);
    }

    public void registerDefaultNetworkCallback(NetworkCallback callback, Handler handler) {
        // TODO: implementation
        available(callback);
    }

    public void requestNetwork(NetworkRequest request, NetworkCallback callback) {
        // TODO: implementation
        available(callback);
    }
}
