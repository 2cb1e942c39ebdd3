package android.net.nsd;

/** Network service discovery: the "servicediscovery" service. */
public final class NsdManager {
    public NsdManager() {
    }
}
