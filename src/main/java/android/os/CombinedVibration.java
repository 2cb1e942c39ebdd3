/*
 * Describes a vibration either as one effect for every vibrator or as a set of effects keyed by
 * vibrator id. createParallel builds the single-effect form directly. The keyed form is assembled
 * through a ParallelCombination builder whose combine snapshots the collected entries. Parceling
 * writes and reads the whole object as a single value.
 */
package android.os;

import android.util.SparseArray;

public abstract class CombinedVibration implements Parcelable {

  /**
   * Holds one effect meant for every vibrator alike.
   */
  private static final class Mono extends CombinedVibration {
    final VibrationEffect effect;
    Mono(VibrationEffect effect) {
      this.effect = effect;
    }
  }

  /**
   * Holds a separate effect for each vibrator id.
   */
  private static final class Stereo extends CombinedVibration {
    final SparseArray<VibrationEffect> effects;
    Stereo(SparseArray<VibrationEffect> effects) {
      this.effects = effects;
    }
  }

  public static final Parcelable.Creator<CombinedVibration> CREATOR =
      new Parcelable.Creator<>() {
        @Override
        public CombinedVibration createFromParcel(Parcel parcel) {
          // Reads the object back as a generic value with a null class loader and casts it.
          return (CombinedVibration) parcel.readValue(null);
        }

        @Override
        public CombinedVibration[] newArray(int size) {
          return new CombinedVibration[size];
        }
      };

  public static CombinedVibration createParallel(VibrationEffect effect) {
    if (effect == null) {
      throw new IllegalArgumentException("effect must not be null");
    }
    return new Mono(effect);
  }

  public static ParallelCombination startParallel() {
    return new ParallelCombination();
  }

  CombinedVibration() { }

  /**
   * Every instance reports -1 here, whatever effects it holds.
   */
  public long getDuration() {
    return -1L;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeValue(this);
  }

  public static final class ParallelCombination {
    private final SparseArray<VibrationEffect> effects = new SparseArray<>();

    ParallelCombination() { }

    /**
     * Adding a second effect under the same id replaces the first; returns this so calls can
     * chain.
     */
    public ParallelCombination addVibrator(int vibratorId, VibrationEffect effect) {
      effects.put(vibratorId, effect);
      return this;
    }

    public CombinedVibration combine() {
      if (effects.size() == 0) {
        throw new IllegalStateException(
            "Combination must have at least one element to combine.");
      }
      // Cloning makes the result independent of later addVibrator calls on this builder.
      return new Stereo(effects.clone());
    }
  }

}
