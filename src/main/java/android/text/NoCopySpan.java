package android.text;

/**
 * Marks a span that stays with the text it was set on: copies and slices leave it out.
 */
public interface NoCopySpan {
}
