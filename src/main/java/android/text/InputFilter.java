package android.text;

import java.util.Locale;

/**
 * Filters text before it is inserted into an editable buffer.
 */
public interface InputFilter {

	/**
	 * Filters {@code source} from {@code start} to {@code end} before it replaces
	 * {@code dest} from {@code dstart} to {@code dend}. Returns the replacement
	 * {@code CharSequence} to use instead of {@code source[start..end]} (may be
	 * empty to drop the insertion entirely), or {@code null} to accept it unchanged.
	 *
	 * @param source
	 *            the text about to be inserted into {@code dest}
	 * @param start
	 *            the beginning position of {@code source} to be inserted
	 * @param end
	 *            the ending position of {@code source} to be inserted
	 * @param dest
	 *            the text the insertion goes into
	 * @param dstart
	 *            the beginning position of the text that will be replaced
	 * @param dend
	 *            the ending position of the text that will be replaced
	 * @return the text that should replace the original insertion,
	 *         or {@code null} to accept the original text unchanged
	 */
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend);

	/**
	 * Truncates incoming text so the resulting total length never exceeds
	 * {@code max} code units, taking care not to split a surrogate pair in
	 * half.
	 */
	public static class LengthFilter implements InputFilter {

		private final int max;

		/**
		 * Creates a new filter that limits total length to {@code max}.
		 */
		public LengthFilter(int max) {
			this.max = max;
		}

		public int getMax() {
			return max;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Room left after removing the replaced range; with max 10, dest length 8 and 2
			// characters replaced, keep is 4.
			int keep = max - (dest.length() - (dend - dstart));
			// Also true when dest already exceeds max, dropping the whole insertion.
			if (keep <= 0) {
				return "";
			} else if (keep >= end - start) {
				return null; // keep original
			} else {
				int realEnd = start + keep;
				// If the cut falls right after a high surrogate, back off one so the pair is not
				// split; if nothing is left, the insertion is dropped.
				if (Character.isHighSurrogate(source.charAt(realEnd - 1))) {
					--realEnd;
					if (realEnd == start) {
						return "";
					}
				}
				return source.subSequence(start, realEnd);
			}
		}
	}

	/**
	 * Uppercases incoming text using an (optional) locale, or the platform
	 * default locale if none is given.
	 */
	public static class AllCaps implements InputFilter {

		private final Locale locale;

		/**
		 * Uses the platform default locale.
		 */
		public AllCaps() {
			this.locale = null;
		}

		public AllCaps(Locale locale) {
			this.locale = locale;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			String original = source.subSequence(start, end).toString();
			// The default locale is read on every call, not at construction; uppercasing may
			// change the length, for example "ß" becomes "SS".
			String uppercased = original.toUpperCase(locale != null ? locale : Locale.getDefault());
			if (uppercased.equals(original)) {
				// Returning null keeps the source text and its spans; the uppercased String
				// carries no spans.
				return null; // nothing to change
			}
			return uppercased;
		}
	}

}
