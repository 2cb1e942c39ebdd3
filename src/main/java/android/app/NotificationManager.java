package android.app;

import android.util.Log;

import java.util.HashMap;

/**
 * The host has no notification shade: a posted notification is logged and kept by tag and id
 * until cancelled. One store for the app, whichever context's manager posts.
 */
public class NotificationManager {
    private static final HashMap<String, Notification> active = new HashMap<>();

    public NotificationManager() {
    }

    public void notify(int id, Notification notification) {
        notify(null, id, notification);
    }

    public void notify(String tag, int id, Notification notification) {
        // Android refuses a notification without a small icon; a legacy int icon counts.
        if (notification.getSmallIcon() == null && notification.icon == 0)
            throw new IllegalArgumentException("snx: invalid notification (no valid small icon): " + notification);
        synchronized (active) {
            active.put(tag + ":" + id, notification);
        }
        var extras = notification.extras;
        Log.i("snx", "notification " + (tag != null ? tag + ":" : "") + id + ": "
            + extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    public void cancel(int id) {
        cancel(null, id);
    }

    public void cancel(String tag, int id) {
        synchronized (active) {
            if (active.remove(tag + ":" + id) != null) Log.i("snx", "notification " + (tag != null ? tag + ":" : "") + id + " cancelled");
        }
    }
}
