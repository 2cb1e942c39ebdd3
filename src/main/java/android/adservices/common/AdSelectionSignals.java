package android.adservices.common;

import android.os.Parcel;
import android.os.Parcelable;

/** An object representing the signals used in an ad selection process. */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class AdSelectionSignals implements Parcelable {
  // EMPTY is built through fromString, so it goes through the same null check as any
  // caller-supplied value.
  public static final AdSelectionSignals EMPTY = AdSelectionSignals.fromString("{}");
  /**
   * A string serialization of a JSON object; it is not parsed here.
   */
  private final String signals;

  // The string is kept verbatim, with no JSON parsing or normalisation. As a result, "{}" and "{
  // }" are different signals under equals and hashCode.
  private AdSelectionSignals(String signals) {
    this.signals = signals;
  }

  /**
   * Creates a new instance of a {@link AdSelectionSignals} object which is based on the String
   * parameter, {@code source}.
   *
   * @throws NullPointerException if {@code source} is {@code null}
   */
  public static AdSelectionSignals fromString(String source) {
    // A null source is rejected here, so signals is never null and equals, hashCode and toString
    // can use it directly.
    if (source == null) {
      throw new NullPointerException("source");
    }
    return new AdSelectionSignals(source);
  }

  @Override
  public String toString() {
    return signals;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof AdSelectionSignals && this.signals.equals(((AdSelectionSignals) o).signals);
  }

  @Override
  public int hashCode() {
    return signals.hashCode();
  }

  @Override
  public int describeContents() {
    return 0;  // No FDs
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this);
  }

  public static final Creator<AdSelectionSignals> CREATOR =
    new Creator<AdSelectionSignals>() {
      @Override
      public AdSelectionSignals createFromParcel(Parcel source) {
        return (AdSelectionSignals) source.readValue(null);
      }

      @Override
      public AdSelectionSignals[] newArray(int size) {
        return new AdSelectionSignals[size];
      }
    };
}
