package android.adservices.adselection;

/**
 * Only named: the ad services managers refuse every request before reading one.
 */
public final class AdSelectionConfig {
    private AdSelectionConfig() {
    }
}
