/*
 * Holds an ad selection id and a render Uri. The constructor is private, so only this class can
 * create instances; the getters just return the stored fields.
 */
package android.adservices.adselection;

import android.net.Uri;

/** Shim for {@code android.adservices.adselection.AdSelectionOutcome} */
public class AdSelectionOutcome {
  private final long id;
  private final Uri renderUri;

  private AdSelectionOutcome(long id, Uri renderUri) {
    this.id = id;
    this.renderUri = renderUri;
  }

  public long getAdSelectionId() {
    return id;
  }

  public Uri getRenderUri() {
    return renderUri;
  }
}
