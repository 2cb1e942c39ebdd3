/*
 * Immutable pairing of the ad selection id to report on with its selection config. Both values are
 * stored as given, without validation, and the getters return them unchanged.
 */
package android.adservices.adselection;

/** Shim for {@code android.adservices.adselection.ReportImpressionRequest}. */
public class ReportImpressionRequest {
  private final long adSelectionId;
  private final AdSelectionConfig config;

  public ReportImpressionRequest(long adSelectionId, AdSelectionConfig config) {
    this.adSelectionId = adSelectionId;
    this.config = config;
  }

  public long getAdSelectionId() {
    return adSelectionId;
  }

  public AdSelectionConfig getAdSelectionConfig() {
    return config;
  }
}
