package android.database;

import android.net.Uri;
import android.os.Handler;

/** Hears ContentResolver.notifyChange for the URIs it is registered on; on its handler when it has one. */
public abstract class ContentObserver {
    private final Handler handler;

    public ContentObserver(Handler handler) {
        this.handler = handler;
    }

    public boolean deliverSelfNotifications() {
        return false;
    }

    public void onChange(boolean selfChange) {
    }

    public void onChange(boolean selfChange, Uri uri) {
        onChange(selfChange);
    }

    public final void dispatchChange(boolean selfChange, Uri uri) {
        if (handler != null) handler.post(() -> onChange(selfChange, uri));
        else onChange(selfChange, uri);
    }
}
