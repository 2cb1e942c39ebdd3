package android.net.wifi;

/** The "wifi" service; the host's one network is Ethernet, not Wi-Fi. */
public class WifiManager {
    public WifiManager() {
    }
}
