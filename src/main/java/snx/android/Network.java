package snx.android;

/**
 * The app's network setting: {@code snx.android.network} ("on" unless "off" or "false"), read once
 * at boot. Off, ConnectivityManager reports no network and OfflineResolver resolves only local
 * hosts.
 */
public final class Network {
    private static volatile boolean online = true;

    private Network() {
    }

    /** Reads the setting; the JDK finds OfflineResolver through META-INF/services on its first lookup. */
    public static void install() {
        var setting = System.getProperty("snx.android.network", "on").trim();
        online = !(setting.equalsIgnoreCase("off") || setting.equalsIgnoreCase("false"));
        if (!online) android.util.Log.i("snx", "the network is off (snx.android.network)");
    }

    public static boolean online() {
        return online;
    }

    /** Numeric addresses and names that never leave the machine (localhost, *.localhost, *.local). */
    public static boolean local(String host) {
        if (host == null || host.isEmpty()) return false;
        var h = host.toLowerCase(java.util.Locale.ROOT);
        if (h.endsWith(".")) h = h.substring(0, h.length() - 1);
        if (h.equals("localhost") || h.endsWith(".localhost") || h.endsWith(".local")) return true;
        // An IPv6 literal holds ':'; an IPv4 literal is four dot-separated numbers.
        if (h.indexOf(':') >= 0) return true;
        return h.matches("\\d{1,3}(\\.\\d{1,3}){3}");
    }
}
