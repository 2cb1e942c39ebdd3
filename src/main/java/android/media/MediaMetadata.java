/*
 * Holds metadata values of mixed types in one key-to-object map. The Builder's put methods store
 * each value under its key, build copies that map into a new MediaMetadata, and the typed getters
 * check the stored object's type before returning it. A later put with the same key replaces the
 * earlier value, whatever its type.
 */
package android.media;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Metadata a session publishes to its controllers, keyed by the METADATA_KEY_* strings. */
public final class MediaMetadata {
    private final Map<String, Object> values;

    private MediaMetadata(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * Any stored value is turned into text, so a key set with putLong(key, 42) reads back as "42".
     */
    public String getString(String key) {
        Object value = values.get(key);
        return value != null ? value.toString() : null;
    }

    public CharSequence getText(String key) {
        return values.get(key) instanceof CharSequence text ? text : null;
    }

    /** 0 when absent. */
    public long getLong(String key) {
        // A value stored through putString or putText, such as "42", is not a Long and also reads
        // as 0.
        return values.get(key) instanceof Long value ? value : 0L;
    }

    public Bitmap getBitmap(String key) {
        return values.get(key) instanceof Bitmap bitmap ? bitmap : null;
    }

    public Rating getRating(String key) {
        return values.get(key) instanceof Rating rating ? rating : null;
    }

    public static final class Builder {
        private final HashMap<String, Object> values = new HashMap<>();

        public Builder() {
        }

        public Builder putString(String key, String value) { values.put(key, value); return this; }
        public Builder putText(String key, CharSequence value) { values.put(key, value); return this; }
        public Builder putLong(String key, long value) { values.put(key, value); return this; }
        public Builder putBitmap(String key, Bitmap value) { values.put(key, value); return this; }
        public Builder putRating(String key, Rating value) { values.put(key, value); return this; }

        public MediaMetadata build() {
            // The copy keeps a built instance unchanged when the same Builder is used again.
            return new MediaMetadata(new HashMap<>(values));
        }
    }
}
