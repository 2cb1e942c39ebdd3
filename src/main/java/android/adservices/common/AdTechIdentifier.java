/*
 * Wraps an ad tech identifier string. fromString is the only way to create one and it rejects
 * null, so id is never null and equals, hashCode and toString can use it directly. Equality and
 * hashing follow the wrapped string.
 */
package android.adservices.common;

import android.os.Parcel;
import android.os.Parcelable;

/** An ad tech identifier. */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class AdTechIdentifier implements Parcelable {
  private final String id;

  private AdTechIdentifier(String id) {
    this.id = id;
  }

  /** Returns a new instance constructed from a {@code String}. */
  public static AdTechIdentifier fromString(String adTechIdentifier) {
    if (adTechIdentifier == null) {
      throw new NullPointerException("source");
    }
    return new AdTechIdentifier(adTechIdentifier);
  }

  @Override
  public String toString() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof AdTechIdentifier && id.equals(((AdTechIdentifier) o).id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public int describeContents() {
    return 0;  // No FDs
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes the object itself as a value rather than its string, so createFromParcel has to read
    // a value and cast it back for the round trip to match.
    dest.writeValue(this);
  }

  public static final Creator<AdTechIdentifier> CREATOR =
      new Creator<AdTechIdentifier>() {
        @Override
        public AdTechIdentifier createFromParcel(Parcel source) {
          return  (AdTechIdentifier) source.readValue(null);
        }

        @Override
        public AdTechIdentifier[] newArray(int size) {
          // Returns an array of the requested size filled with nulls, as a Creator must do to
          // build typed arrays.
          return new AdTechIdentifier[size];
        }
      };
}
