/*
 * One static list holds the live pending intents: the get factories search it for a match by kind,
 * request code and filter-equal intent and apply the cancel-current, update-current and no-create
 * flags. send checks membership, drops one-shot entries and delivers through the stored context.
 * Each new entry keeps its own copy of the intent, and parcelling writes the object itself.
 */
package android.app;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

/**
 * An intent to deliver later on behalf of this app. Equal requests (same kind, request code and
 * Intent.filterEquals) return the same object while it is not cancelled, so identity equality
 * suffices for AlarmManager's map.
 */
public final class PendingIntent implements Parcelable {
    public static final int FLAG_ONE_SHOT = 1 << 30;
    public static final int FLAG_NO_CREATE = 1 << 29;
    public static final int FLAG_CANCEL_CURRENT = 1 << 28;
    public static final int FLAG_UPDATE_CURRENT = 1 << 27;
    public static final int FLAG_IMMUTABLE = 1 << 26;
    public static final int FLAG_MUTABLE = 1 << 25;

    /**
     * Picks the Context call in send: startActivity, sendBroadcast or startService.
     */
    private static final int ACTIVITY = 0, BROADCAST = 1, SERVICE = 2;

    private static final ArrayList<PendingIntent> active = new ArrayList<>();

    private final Context context;
    private final int kind;
    private final int requestCode;
    private final int flags;
    /**
     * Not final: FLAG_UPDATE_CURRENT replaces it with a copy of the newer intent.
     */
    private Intent intent;

    private PendingIntent(Context context, int kind, int requestCode, Intent intent, int flags) {
        this.context = context;
        this.kind = kind;
        this.requestCode = requestCode;
        this.intent = intent;
        this.flags = flags;
    }

    public static class CanceledException extends Exception {
        public CanceledException(String message) {
            super(message);
        }
    }

    private static PendingIntent get(Context context, int kind, int requestCode, Intent intent, int flags) {
        synchronized (active) {
            PendingIntent existing = null;
            for (var p : active) {
                // The first match wins; because kind is compared, an activity and a broadcast with
                // the same intent and code stay separate.
                if (p.kind == kind && p.requestCode == requestCode && p.intent.filterEquals(intent)) {
                    existing = p;
                    break;
                }
            }
            // CANCEL_CURRENT retires the match so its holders' sends throw; combined with
            // NO_CREATE, the call returns null.
            if (existing != null && (flags & FLAG_CANCEL_CURRENT) != 0) {
                active.remove(existing);
                existing = null;
            }
            if (existing != null) {
                // Only the extras can differ between filter-equal intents.
                if ((flags & FLAG_UPDATE_CURRENT) != 0) existing.intent = new Intent(intent);
                // Flags are not merged: the entry keeps the flags it was created with, so passing
                // ONE_SHOT later has no effect on it.
                return existing;
            }
            if ((flags & FLAG_NO_CREATE) != 0) return null;
            var app = context.getApplicationContext();
            // A copy is stored so later edits to the caller's intent don't change what is sent;
            // the caller's context is used only if getApplicationContext returns null.
            var created = new PendingIntent(app != null ? app : context, kind, requestCode, new Intent(intent), flags);
            active.add(created);
            return created;
        }
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return get(context, ACTIVITY, requestCode, intent, flags);
    }

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return get(context, BROADCAST, requestCode, intent, flags);
    }

    public static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
        return get(context, SERVICE, requestCode, intent, flags);
    }

    public void send() throws CanceledException {
        Intent target;
        synchronized (active) {
            // The check and the one-shot removal happen under one lock, so of two concurrent sends
            // of a one-shot intent only one delivers.
            if (!active.contains(this)) throw new CanceledException("snx: pending intent cancelled");
            if ((flags & FLAG_ONE_SHOT) != 0) active.remove(this);
            target = intent;
        }
        // Delivery runs outside the lock, so other threads can look up or send meanwhile.
        switch (kind) {
            case ACTIVITY -> context.startActivity(target);
            case BROADCAST -> context.sendBroadcast(target);
            default -> context.startService(target);
        }
    }

    /**
     * For senders with no caller to tell (fired alarms): a cancelled intent or a failed delivery
     * is logged, not thrown.
     */
    public void sendQuietly() {
        try {
            send();
        } catch (CanceledException | RuntimeException e) {
            Log.w("snx", "pending intent not delivered: " + intent, e);
        }
    }

    public int describeContents() {
        return 0;
    }

    // Parcels stay in this process, so the object itself travels.
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this);
    }

    public static final Creator<PendingIntent> CREATOR = new Creator<PendingIntent>() {
        public PendingIntent createFromParcel(Parcel in) {
            // Returns the very object that was written, so identity and live-list membership
            // survive the trip.
            return (PendingIntent) in.readValue(null);
        }

        public PendingIntent[] newArray(int size) {
            return new PendingIntent[size];
        }
    };

    @Override
    public String toString() {
        return "PendingIntent{" + intent + "}";
    }
}
