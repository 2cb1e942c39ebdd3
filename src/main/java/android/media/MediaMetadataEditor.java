package android.media;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

/** Collects metadata by key until apply(); an applied editor ignores further edits. */
@Deprecated
public abstract class MediaMetadataEditor {
    protected boolean mApplied;
    private final HashMap<Integer, Object> values = new HashMap<>();

    protected MediaMetadataEditor() {
    }

    private MediaMetadataEditor put(int key, Object value) {
        // An applied editor's edits are dropped with an error logged, as Android does; apps carry on.
        if (mApplied) Log.e("snx", "can't edit a previously applied MediaMetadataEditor");
        else values.put(key, value);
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
        if (mApplied) Log.e("snx", "can't clear a previously applied MediaMetadataEditor");
        else values.clear();
    }

    public abstract void apply();
}
