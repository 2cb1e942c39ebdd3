/*
 * Holds an ad's render Uri and metadata string, built through the nested Builder. build copies
 * whatever was set, null included, into a new instance. Parceling does not flatten the fields:
 * writeToParcel writes the whole object as one value.
 */
package android.adservices.common;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** Shim for {@code android.adservices.common.AdData} */
@SuppressWarnings("unused")
public final class AdData implements Parcelable {
  private final Uri renderUri;
  private final String metadata;

  private AdData(Uri renderUri, String metadata) {
    this.renderUri = renderUri;
    this.metadata = metadata;
  }

  public Uri getRenderUri() {
    return renderUri;
  }

  public String getMetadata() {
    return metadata;
  }

  @Override
  public int describeContents() {
    return 0;  // No FDs
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this);
  }

  /**
   * Reads back what writeToParcel wrote by calling readValue with a null class loader and casting
   * the result to AdData.
   */
  public static final Creator<AdData> CREATOR =
    new Creator<AdData>() {
      @Override
      public AdData createFromParcel(Parcel source) {
        return (AdData) source.readValue(null);
      }

      @Override
      public AdData[] newArray(int size) {
        return new AdData[size];
      }
    };

  /**
   * The Builder is mutable and can be reused; each call to build makes a separate AdData from the
   * values set at that moment.
   */
  public static final class Builder {
    private Uri renderUri;
    private String metadata;

    public Builder setRenderUri(Uri uri) {
      this.renderUri = uri;
      return this;
    }

    public Builder setMetadata(String metadata) {
      this.metadata = metadata;
      return this;
    }

    public AdData build() {
      return new AdData(renderUri, metadata);
    }
  }
}
