package snx.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcast delivery: dynamically registered receivers, and the manifest's receivers resolved by
 * the package manager.
 *
 * <p>Manifest receivers run on the main thread through the component factory, with a pending result set.
 */
final class Broadcasts {

    private record Registered(Context context, BroadcastReceiver receiver, IntentFilter filter,
                              Handler handler) {
    }

    private static final ArrayList<Registered> registered = new ArrayList<>();

    private Broadcasts() {
    }

    /**
     * Registers {@code receiver} for {@code filter} and returns the sticky broadcast it would have
     * received, or {@code null}. A {@code null} receiver only returns the sticky broadcast.
     */
    static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter,
                           Handler scheduler) {
        // A null receiver only looks up the sticky broadcast. Nothing is registered.
        if (receiver == null) {
            return sticky(filter);
        }

        // Without a scheduler, the receiver runs on the main looper.
        Handler handler = scheduler != null ? scheduler : new Handler(Looper.getMainLooper());
        // The list is guarded by its own monitor because registrations and sends can come from any
        // thread.
        synchronized (Broadcasts.registered) {
            // Registering the same receiver twice adds two entries, so it receives each broadcast
            // twice.
            Broadcasts.registered.add(new Registered(context, receiver, filter, handler));
        }

        // As on Android, the receiver also gets the sticky broadcast, as if it had just been sent.
        Intent sticky = sticky(filter);
        if (sticky != null) {
            handler.post(() -> receiver.onReceive(context, sticky));
        }
        return sticky;
    }

    /**
     * The sticky broadcast a registration for {@code filter} receives: only the battery broadcast,
     * reporting a full, healthy battery on AC power. Other filters get {@code null}.
     */
    static Intent sticky(IntentFilter filter) {
        // Only the battery action gets a sticky broadcast. It is rebuilt on every call.
        if (!filter.hasAction(Intent.ACTION_BATTERY_CHANGED)) {
            return null;
        }

        return new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 100)
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
            .putExtra(BatteryManager.EXTRA_PRESENT, true)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
    }

    /** Unregisters {@code receiver}; an unknown receiver is a developer error. */
    static void unregister(BroadcastReceiver receiver) {
        synchronized (registered) {
            // Receivers are matched by identity, and every registration of the receiver is
            // removed.
            if (!registered.removeIf(entry -> entry.receiver() == receiver)) {
                throw new IllegalArgumentException("Receiver not registered: " + receiver);
            }
        }
    }

    private static boolean matches(IntentFilter filter, Intent intent) {
        // Every category on the intent must be in the filter. An intent with no categories matches
        // on its action alone. Data and type are not compared.
        if (!filter.matchAction(intent.getAction())) {
            return false;
        }

        if (intent.getCategories() != null) {
            for (String category : intent.getCategories()) {
                if (!filter.hasCategory(category)) {
                    return false;
                }
            }
        }

        return true;
    }

    /** Delivers {@code intent} to matching registered receivers and to the manifest's receivers the package manager resolves. */
    static void send(Intent intent) {
        // Implicit delivery to registered receivers only; explicit targeting addresses manifest ones.
        java.util.ArrayList<Registered> targets = new java.util.ArrayList<>();
        // Targets are collected under the lock and posted outside it. A receiver unregistered
        // after this point still gets this broadcast.
        synchronized (registered) {
            for (Registered r : registered) {
                // An intent with an explicit component skips registered receivers.
                if (intent.getComponent() == null && matches(r.filter(), intent)) {
                    targets.add(r);
                }
            }
        }

        for (Registered r : targets) {
            // Posted on the receiver's handler, not run inline.
            r.handler().post(() -> r.receiver().onReceive(r.context(), intent));
        }

        Handler main = new Handler(Looper.getMainLooper());
        // Manifest receivers are resolved again on every send, and each gets a new instance per
        // broadcast.
        List<ResolveInfo> receivers = PackageManagerImpl.get().queryBroadcastReceivers(intent, 0);

        for (ResolveInfo r : receivers) {
            ActivityInfo info = r.activityInfo;
            main.post(() -> {
                BroadcastReceiver receiver;
                try {
                    receiver = App.factory().instantiateReceiver(App.classLoader(), info.name, intent);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Unable to instantiate receiver " + info.name, e);
                }

                // Setting a pending result means receiver calls that rely on one, such as goAsync,
                // find it.
                receiver.setPendingResult(new BroadcastReceiver.PendingResult());
                // Manifest receivers get the application as their context.
                receiver.onReceive(App.application(), intent);
            });
        }
    }
}
