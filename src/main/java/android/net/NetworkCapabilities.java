/*
 * Answers capability and transport queries from fixed values: a constant bit set lists the
 * capabilities reported as present, and hasTransport accepts only Ethernet. Every instance gives
 * the same answers, since nothing is stored per object.
 */
package android.net;

/**
 * ConnectivityManager hands these out only while online, for its one host network: a validated,
 * unmetered Ethernet link to the internet, as NetworkInfo describes it too.
 */
public final class NetworkCapabilities {
    public static final int NET_CAPABILITY_MMS = 0;
    public static final int NET_CAPABILITY_NOT_METERED = 11;
    public static final int NET_CAPABILITY_INTERNET = 12;
    public static final int NET_CAPABILITY_NOT_RESTRICTED = 13;
    public static final int NET_CAPABILITY_TRUSTED = 14;
    public static final int NET_CAPABILITY_NOT_VPN = 15;
    public static final int NET_CAPABILITY_VALIDATED = 16;
    public static final int NET_CAPABILITY_CAPTIVE_PORTAL = 17;
    public static final int NET_CAPABILITY_NOT_ROAMING = 18;
    public static final int NET_CAPABILITY_FOREGROUND = 19;
    public static final int NET_CAPABILITY_NOT_CONGESTED = 20;
    public static final int NET_CAPABILITY_NOT_SUSPENDED = 21;

    public static final int TRANSPORT_CELLULAR = 0;
    public static final int TRANSPORT_WIFI = 1;
    public static final int TRANSPORT_BLUETOOTH = 2;
    public static final int TRANSPORT_ETHERNET = 3;
    public static final int TRANSPORT_VPN = 4;

    /**
     * Bit n stands for capability n, so NET_CAPABILITY_INTERNET = 12 sets bit 12 (4096). MMS and
     * CAPTIVE_PORTAL are left out, so they are reported absent.
     */
    private static final long CAPABILITIES = 1L << NET_CAPABILITY_NOT_METERED | 1L << NET_CAPABILITY_INTERNET | 1L << NET_CAPABILITY_NOT_RESTRICTED
            | 1L << NET_CAPABILITY_TRUSTED | 1L << NET_CAPABILITY_NOT_VPN | 1L << NET_CAPABILITY_VALIDATED | 1L << NET_CAPABILITY_NOT_ROAMING
            | 1L << NET_CAPABILITY_FOREGROUND | 1L << NET_CAPABILITY_NOT_CONGESTED | 1L << NET_CAPABILITY_NOT_SUSPENDED;

    public NetworkCapabilities() {
    }

    public boolean hasCapability(int capability) {
        // The range check is needed because Java masks a long shift count to six bits: without it,
        // 76 would test bit 12 and report INTERNET.
        return capability >= 0 && capability < 64 && (CAPABILITIES & 1L << capability) != 0;
    }

    public boolean hasTransport(int transportType) {
        return transportType == TRANSPORT_ETHERNET;
    }
}
