/*
 * An immutable rating pairs a style constant with a float value, where -1 marks an unrated value.
 * The factories check the style and range and return null when either is invalid. The getters
 * return the unrated marker or false when the style does not match. A Rating is parcelled as the
 * style followed by the value.
 */
package android.media;

import android.os.Parcel;
import android.os.Parcelable;

public final class Rating implements Parcelable {

	public static final int
		RATING_NONE = 0,
		RATING_HEART = 1,
		RATING_THUMB_UP_DOWN = 2,
		RATING_3_STARS = 3,
		RATING_4_STARS = 4,
		RATING_5_STARS = 5,
		RATING_PERCENTAGE = 6;
	/**
	 * isRated treats any negative value as unrated, so this is the only value the factories use
	 * for that.
	 */
	private static final float RATING_NOT_RATED = -1.0f;
	private final int style;
	private final float value;

	private Rating( int style, float value ) {
		this.style = style;
		this.value = value;
	}

	public static Rating newUnratedRating(int ratingStyle) {
		switch (ratingStyle) {
			case RATING_HEART:
			case RATING_THUMB_UP_DOWN:
			case RATING_3_STARS:
			case RATING_4_STARS:
			case RATING_5_STARS:
			case RATING_PERCENTAGE:
				return new Rating(ratingStyle, RATING_NOT_RATED);
			// RATING_NONE and unknown styles get null, not an unrated Rating.
			default:
				return null;
		}
	}

	public static Rating newHeartRating(boolean hasHeart) {
		return new Rating(RATING_HEART, hasHeart ? 1.0f : 0.0f);
	}

	public static Rating newThumbRating(boolean thumbIsUp) {
		return new Rating(RATING_THUMB_UP_DOWN, thumbIsUp ? 1.0f : 0.0f);
	}

	public static Rating newStarRating(int starRatingStyle, float starRating) {
		float maxRating = -1.0f;
		switch (starRatingStyle) {
			case RATING_3_STARS:
				maxRating = 3.0f;
				break;
			case RATING_4_STARS:
				maxRating = 4.0f;
				break;
			case RATING_5_STARS:
				maxRating = 5.0f;
				break;
			default:
				return null;
		}
		// The star value must lie in 0..max, e.g. RATING_4_STARS with 4.5f returns null.
		if (maxRating < 0.0f || starRating < 0.0f || starRating > maxRating)
			return null;

		return new Rating(starRatingStyle, starRating);
	}

	public static Rating newPercentageRating(float percent) {
		if (percent < 0.0f || percent > 100.0f)
			return null;

		return new Rating(RATING_PERCENTAGE, percent);
	}

	public boolean isRated() {
		return value >= 0.0f;
	}

	public int getRatingStyle() {
		return style;
	}

	public boolean hasHeart() {
		if (style != RATING_HEART) {
			return false;
		}
		// Heart and thumb ratings store 1.0 for yes and 0.0 for no.
		return value == 1.0f;
	}

	public boolean isThumbUp() {
		if (style != RATING_THUMB_UP_DOWN) {
			return false;
		}
		return value == 1.0f;
	}

	public float getStarRating() {
		switch (style) {
			case RATING_3_STARS:
			case RATING_4_STARS:
			case RATING_5_STARS:
				if (isRated()) {
					return value;
				}
				// unrated star styles fall through
			default:
				return RATING_NOT_RATED;
		}
	}

	public float getPercentRating() {
		if (style != RATING_PERCENTAGE || !isRated()) {
			return RATING_NOT_RATED;
		}
		return value;
	}

	@Override
	public String toString() {
		return "Rating:style=" + style + " rating=" + (value < 0 ? "unrated" : String.valueOf(value));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		// The write order must match the read order in createFromParcel.
		dest.writeInt(style);
		dest.writeFloat(value);
	}

	public static final Creator<Rating> CREATOR = new Creator<Rating>() {
		@Override
		public Rating createFromParcel( Parcel in ) {
			// The style and value are read back without the checks the factories apply.
			return new Rating(in.readInt(), in.readFloat());
		}

		@Override
		public Rating[] newArray( int size ) {
			return new Rating[size];
		}
	};
}
