package android.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters describing a location request.
 */
public final class LocationRequest implements Parcelable {
  /**
   * Interval value that marks a passive location request. A passive request must also set an
   * explicit minimum update interval.
   */
  public static final long PASSIVE_INTERVAL = Long.MAX_VALUE;

  /**
   * Constant to request the most accurate possible location measurement.
   *
   * @see Builder#setQuality(int)
   */
  public static final int QUALITY_HIGH_ACCURACY = 100;

  /**
   * Constant to request measurements that balance accuracy and power use. This is the default
   * quality of a request.
   *
   * @see Builder#setQuality(int)
   */
  public static final int QUALITY_BALANCED_POWER_ACCURACY = 102;

  /**
   * Constant to request low power measurements.
   *
   * @see Builder#setQuality(int)
   */
  public static final int QUALITY_LOW_POWER = 104;

  /**
   * The measurement quality, one of the QUALITY constants.
   */
  private final int quality;

  /**
   * The desired time between measurements in milliseconds.
   *
   * <p>This parameter may range from 0 to {@link Long#MAX_VALUE}, where {@link
   * LocationRequest#PASSIVE_INTERVAL} is used to describe a passive measurement request.
   */
  private final long interval;

  /**
   * The duration for which this Request should remain valid.
   */
  private final long duration;

  /**
   * The maximum number of location updates for this request. This parameter is always greater
   * than zero.
   */
  private final int maxUpdates;

  /**
   * The shortest interval between delivered updates in milliseconds. Never larger than the
   * interval.
   */
  private final long minUpdateInterval;

  /**
   * The minimum distance between delivered location updates in meters.
   */
  private final float minUpdateDistance;

  /**
   * The maximum time to wait in between location updates, where zero means no maximum.
   */
  private final long maxUpdateDelay;

  /**
   * Only Builder#build calls this constructor, so the checks there are what keep these field
   * rules.
   */
  private LocationRequest(
      long intervalMillis, int quality, long durationMillis, int maxUpdates,
      long minUpdateIntervalMillis, float minUpdateDistanceMeters, long maxUpdateDelayMillis) {
    // copy from arguments
    this.interval = intervalMillis;
    this.quality = quality;
    this.duration = durationMillis;
    this.maxUpdates = maxUpdates;
    this.minUpdateInterval = minUpdateIntervalMillis;
    this.minUpdateDistance = minUpdateDistanceMeters;
    this.maxUpdateDelay = maxUpdateDelayMillis;
  }

  /**
   * Get the desired interval between location measurements in milliseconds.
   *
   * <p>See {@link Builder#setIntervalMillis(long)}.
   */
  public long getIntervalMillis() {
    return interval;
  }

  /**
   * Get the measurement quality.
   *
   * <p>See {@link Builder#setQuality(int)}.
   */
  public int getQuality() {
    return quality;
  }

  /**
   * Get the duration for which to continue this request in milliseconds.
   *
   * <p>See {@link Builder#setDurationMillis(long)}.
   */
  public long getDurationMillis() {
    return duration;
  }

  /**
   * Get the maximum number of location fixes that should be delivered.
   *
   * <p>See {@link Builder#setMaxUpdates(int)}.
   */
  public int getMaxUpdates() {
    return maxUpdates;
  }

  /**
   * Get the shortest interval between which location updates should be delivered in milliseconds.
   *
   * <p>See {@link Builder#setMinUpdateIntervalMillis(long)}.
   */
  public long getMinUpdateIntervalMillis() {
    return minUpdateInterval;
  }

  /**
   * Get the minimum displacement between which updates should be delivered in meters.
   *
   * <p>See {@link Builder#setMinUpdateDistanceMeters(float)}.
   */
  public float getMinUpdateDistanceMeters() {
    return minUpdateDistance;
  }

  /**
   * Get the maximum time to wait for a location update, where zero disables this behavior.
   *
   * <p>See {@link Builder#setMaxUpdateDelayMillis(long)}.
   */
  public long getMaxUpdateDelayMillis() {
    return maxUpdateDelay;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeValue(this);
  }

  /** Creator for parcels. */
  public static final Creator<LocationRequest> CREATOR = new Creator<LocationRequest>() {
    @Override
    public LocationRequest createFromParcel(Parcel in) {
      return (LocationRequest) in.readValue(/*ClassLoader=*/null);
    }

    @Override
    public LocationRequest[] newArray(int size) {
      return new LocationRequest[size];
    }
  };

  /**
   * Builder for {@link LocationRequest} instances.
   */
  public static final class Builder {
    /**
     * The value -1 cannot collide with a real setting because every setter that stores
     * minUpdateInterval passes it through nonNegative(), which rejects negatives.
     */
    private static final long IMPLICIT_MIN_UPDATE_INTERVAL = -1L;

    private long interval;
    /**
     * The duration and maxUpdates defaults of the maximum long and int values mean there is no
     * limit. The zero defaults of minUpdateDistance and maxUpdateDelay mean no distance filter and
     * no maximum delay.
     */
    private int quality = QUALITY_BALANCED_POWER_ACCURACY;
    private long duration = Long.MAX_VALUE;
    private int maxUpdates = Integer.MAX_VALUE;
    private long minUpdateInterval = IMPLICIT_MIN_UPDATE_INTERVAL;
    private float minUpdateDistance;
    private long maxUpdateDelay;

    /** Construct a new Builder with the mandatory interval parameter. */
    public Builder(long intervalMillis) {
      // The interval goes through its setter, so a negative interval throws at construction.
      setIntervalMillis(intervalMillis);
    }

    /** Construct a new Builder with the chosen values from another LocationRequest. */
    public Builder(LocationRequest locationRequest) {
      // A built request already holds a resolved minimum, never the sentinel. So a later
      // setIntervalMillis call on this builder keeps the copied minimum, and only caps it at build
      // time, unless clearMinUpdateIntervalMillis is called.
      interval = locationRequest.interval;
      quality = locationRequest.quality;
      duration = locationRequest.duration;
      maxUpdates = locationRequest.maxUpdates;
      minUpdateInterval = locationRequest.minUpdateInterval;
      minUpdateDistance = locationRequest.minUpdateDistance;
      maxUpdateDelay = locationRequest.maxUpdateDelay;
    }

    /**
     * Zero passes this check. It returns the value so that setters can validate and assign in one
     * expression.
     */
    private static long nonNegative(long value, String name) {
      if (value < 0) {
        throw new IllegalArgumentException(name + " must be greater than or equal to 0");
      }
      return value;
    }

    /**
     * The desired interval for location fixes in milliseconds. Set to {@link
     * LocationRequest#PASSIVE_INTERVAL} to select a passive location request.
     *
     * <p>Values must be non-negative.
     */
    public Builder setIntervalMillis(long intervalMillis) {
      interval = nonNegative(intervalMillis, "intervalMillis");
      return this;
    }

    /**
     * A quality constant hinting at how accurate requested location fixes should be.
     *
     * @throws IllegalArgumentException if quality is not a defined quality constant
     */
    public Builder setQuality(int quality) {
      if (quality != QUALITY_HIGH_ACCURACY && quality != QUALITY_BALANCED_POWER_ACCURACY
          && quality != QUALITY_LOW_POWER) {
        throw new IllegalArgumentException("quality must be a defined QUALITY constant, not "
            + quality);
      }
      this.quality = quality;
      return this;
    }

    /**
     * The duration for which to continue this request in milliseconds. Values must be positive.
     *
     * @throws IllegalArgumentException if durationMillis is less than or equal to 0
     */
    public Builder setDurationMillis(long durationMillis) {
      // Duration and maxUpdates reject zero, unlike the interval, minimum interval and delay
      // setters, which accept it.
      if (durationMillis <= 0) {
        throw new IllegalArgumentException("durationMillis must be greater than 0");
      }
      duration = durationMillis;
      return this;
    }

    /**
     * Sets the maximum number of location updates for this request. Values must be positive.
     *
     * @throws IllegalArgumentException if maxUpdates is less than or equal to 0
     */
    public Builder setMaxUpdates(int maxUpdates) {
      if (maxUpdates <= 0) {
        throw new IllegalArgumentException("maxUpdates must be greater than 0");
      }
      this.maxUpdates = maxUpdates;
      return this;
    }

    /**
     * Set the desired minimum interval between location updates in milliseconds.
     *
     * <p>Values must be non-negative. The built request uses the smaller of this value and the
     * interval.
     */
    public Builder setMinUpdateIntervalMillis(long minUpdateIntervalMillis) {
      minUpdateInterval = nonNegative(minUpdateIntervalMillis, "minUpdateIntervalMillis");
      return this;
    }

    /**
     * Removes the minimum update interval, so that the built request uses the interval instead.
     */
    public Builder clearMinUpdateIntervalMillis() {
      minUpdateInterval = IMPLICIT_MIN_UPDATE_INTERVAL;
      return this;
    }

    /**
     * Set the desired minimum displacement between location updates in meters.
     *
     * <p>Values must be non-negative.
     *
     * @throws IllegalArgumentException if minDistanceMeters is < 0 or NaN
     */
    public Builder setMinUpdateDistanceMeters(float minUpdateDistanceMeters) {
      // The negated comparison also rejects NaN, because every comparison with NaN is false. A
      // plain "< 0" test would let NaN through.
      if (!(minUpdateDistanceMeters >= 0)) { // check for NaN
        throw new IllegalArgumentException("minUpdateDistanceMeters must be greater than or"
            + " equal to 0");
      }
      minUpdateDistance = minUpdateDistanceMeters;
      return this;
    }

    /**
     * The maximum time to wait for a location update in milliseconds.
     *
     * <p>Values must be non-negative, and set to zero by default.
     *
     * @throws IllegalArgumentException if maxUpdateDelayMillis is less than 0
     */
    public Builder setMaxUpdateDelayMillis(long maxUpdateDelayMillis) {
      maxUpdateDelay = nonNegative(maxUpdateDelayMillis, "maxUpdateDelayMillis");
      return this;
    }

    /** Builds the LocationRequest object. */
    public LocationRequest build() {
      // A passive request has no usable interval to fall back on, so leaving the minimum implicit
      // would resolve it to Long.MAX_VALUE below. Building one without an explicit minimum throws
      // instead.
      if (interval == PASSIVE_INTERVAL) {
        if (minUpdateInterval == IMPLICIT_MIN_UPDATE_INTERVAL) {
          throw new IllegalStateException("passive location requests must have an explicit minimum"
              + " update interval");
        }
      }

      // Resolves the sentinel and caps an explicit minimum at the interval. For example, with an
      // interval of 1000, an implicit minimum becomes 1000, a minimum of 5000 becomes 1000, and a
      // minimum of 200 stays 200.
      long minUpdateInterval = this.minUpdateInterval == IMPLICIT_MIN_UPDATE_INTERVAL
          ? interval : Math.min(this.minUpdateInterval, interval);

      return new LocationRequest(interval, quality, duration, maxUpdates, minUpdateInterval,
          minUpdateDistance, maxUpdateDelay);
    }
  }
}
