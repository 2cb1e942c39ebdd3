package android.media;

import android.graphics.Bitmap;

import java.util.HashMap;

/** Collects metadata by key until apply(); an applied editor takes no more edits. */
@Deprecated
public abstract class MediaMetadataEditor {
    protected boolean mApplied;
    private final HashMap<Integer, Object> values = new HashMap<>();

    protected MediaMetadataEditor() {
    }

    private MediaMetadataEditor put(int key, Object value) {
        if (mApplied) throw new IllegalStateException("snx: can't edit a previously applied MediaMetadataEditor");
        values.put(key, value);
        return this;
    }

    public synchronized MediaMetadataEditor putString(int key, String value) {
        return put(key, value);
    }

    public synchronized MediaMetadataEditor putLong(int key, long value) {
        return put(key, value);
    }

    public synchronized MediaMetadataEditor putBitmap(int key, Bitmap bitmap) {
        return put(key, bitmap);
    }

    public synchronized MediaMetadataEditor putObject(int key, Object value) {
        return put(key, value);
    }

    public synchronized void clear() {
        if (mApplied) throw new IllegalStateException("snx: can't clear a previously applied MediaMetadataEditor");
        values.clear();
    }

    public abstract void apply();
}
