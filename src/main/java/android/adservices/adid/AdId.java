/*
 * Immutable value that pairs an advertising id string with a limit-ad-tracking flag; equals
 * compares both fields.
 */
package android.adservices.adid;

/** Shim for {@code android.adservices.adid.AdId} */
@SuppressWarnings("unused")
public class AdId {
    public static final String ZERO_OUT = "00000000-0000-0000-0000-000000000000";

    private final String adId;
    private final boolean limitAdTracking;

    public AdId(String adId, boolean limitAdTracking) {
        this.adId = adId;
        this.limitAdTracking = limitAdTracking;
    }

    public String getAdId() {
        return adId;
    }

    public boolean isLimitAdTrackingEnabled() {
        return limitAdTracking;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdId
                && (this.adId.equals(((AdId) o).adId))
                && (this.limitAdTracking == ((AdId) o).limitAdTracking);
    }

    @Override
    public int hashCode() {
        // Doubles the id's hash and adds one when tracking is limited, so equal objects hash
        // alike; for a string hash h, false gives 2h and true gives 2h+1.
        return adId.hashCode() * 2 + (limitAdTracking ? 1 : 0);
    }
}
