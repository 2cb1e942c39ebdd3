package android.adservices.customaudience;

/**
 * Only named: the ad services managers refuse every request before reading one.
 */
public final class CustomAudience {
    private CustomAudience() {
    }
}
