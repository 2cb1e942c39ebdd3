/*
 * Maps Android system-service name strings to an entry pairing the manager class with a factory
 * that receives the requesting Context. make looks a name up and runs its factory, while name does
 * the reverse lookup from an exact class back to its string. Most factories build a new manager on
 * every call, but the shortcut manager and the clipboard are single shared objects handed to every
 * context. The "content_capture" name is registered yet its factory returns null, so callers see
 * the same null they get for an unknown name. The "vibrator_manager" factory calls back through
 * the context for "vibrator" and casts the result to Vibrator.
 */
package snx.android.app;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.app.LocaleManager;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.UiModeManager;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobScheduler;
import android.app.role.RoleManager;
import android.app.usage.UsageStatsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.RestrictionsManager;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutManager;
import android.credentials.CredentialManager;
import android.hardware.ConsumerIrManager;
import android.hardware.SensorManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.media.session.MediaSessionManager;
import android.media.tv.TvInputManager;
import android.net.ConnectivityManager;
import android.net.nsd.NsdManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.DropBoxManager;
import android.os.PowerManager;
import android.os.UserManager;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.os.storage.StorageManager;
import android.print.PrintManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.CaptioningManager;
import android.view.autofill.AutofillManager;
import android.view.contentcapture.ContentCaptureManager;
import android.view.inputmethod.InputMethodManager;
import android.view.textclassifier.TextClassificationManager;
import android.view.textservice.TextServicesManager;

import java.util.Map;
import java.util.function.Function;

/** System service factory, keyed by service name. */
final class SystemServices {
    private SystemServices() {}

    /**
     * The type is read only by name for the reverse lookup; make receives the requesting Context,
     * which most factories here ignore.
     */
    private record Entry(Class<?> type, Function<Context, Object> make) {}

    /** The app's dynamic shortcuts are one list, whichever context asks. */
    private static final ShortcutManager shortcuts = new ShortcutManager();

    /**
     * Map.ofEntries builds an immutable map and throws at class initialisation if two entries
     * share a key. Each manager class appears once in this table, so name has one answer per
     * class; a second entry with the same class would make its answer depend on the map's
     * unspecified iteration order.
     */
    private static final Map<String, Entry> services = Map.ofEntries(
            Map.entry("window", new Entry(WindowManager.class, WindowManagerImpl::new)),
            Map.entry("layout_inflater", new Entry(LayoutInflater.class, LayoutInflater::create)),
            Map.entry("activity", new Entry(ActivityManager.class, c -> new ActivityManager())),
            Map.entry("alarm", new Entry(AlarmManager.class, c -> new AlarmManager())),
            Map.entry("notification", new Entry(NotificationManager.class, c -> new NotificationManager())),
            Map.entry("appops", new Entry(AppOpsManager.class, c -> new AppOpsManager())),
            Map.entry("keyguard", new Entry(KeyguardManager.class, c -> new KeyguardManager())),
            Map.entry("uimode", new Entry(UiModeManager.class, c -> new UiModeManager())),
            Map.entry("connectivity", new Entry(ConnectivityManager.class, c -> new ConnectivityManager())),
            Map.entry("clipboard", new Entry(ClipboardManager.class, c -> clipboard())),
            Map.entry("input_method", new Entry(InputMethodManager.class, c -> new InputMethodManager())),
            Map.entry("accessibility", new Entry(AccessibilityManager.class, c -> new AccessibilityManager())),
            Map.entry("autofill", new Entry(AutofillManager.class, c -> new AutofillManager())),
            Map.entry("content_capture", new Entry(ContentCaptureManager.class, c -> null)),
            Map.entry("power", new Entry(PowerManager.class, c -> new PowerManager())),
            Map.entry("shortcut", new Entry(ShortcutManager.class, c -> shortcuts)),
            Map.entry("sensor", new Entry(SensorManager.class, c -> new SensorManager())),
            Map.entry("phone", new Entry(TelephonyManager.class, c -> new TelephonyManager())),
            Map.entry("user", new Entry(UserManager.class, c -> new UserManager())),
            Map.entry("jobscheduler", new Entry(JobScheduler.class, c -> new JobScheduler.Local(c))),
            Map.entry("audio", new Entry(AudioManager.class, c -> new AudioManager())),
            Map.entry("location", new Entry(LocationManager.class, c -> new LocationManager())),
            Map.entry("batterymanager", new Entry(BatteryManager.class, c -> new BatteryManager())),
            Map.entry("display", new Entry(DisplayManager.class, c -> new DisplayManager())),
            Map.entry("input", new Entry(InputManager.class, c -> new InputManager())),
            Map.entry("wifi", new Entry(WifiManager.class, c -> new WifiManager())),
            Map.entry("servicediscovery", new Entry(NsdManager.class, c -> new NsdManager())),
            Map.entry("media_session", new Entry(MediaSessionManager.class, c -> new MediaSessionManager())),
            Map.entry("storage", new Entry(StorageManager.class, c -> new StorageManager())),
            Map.entry("biometric", new Entry(BiometricManager.class, c -> new BiometricManager())),
            Map.entry("fingerprint", new Entry(FingerprintManager.class, c -> new FingerprintManager())),
            Map.entry("camera", new Entry(CameraManager.class, c -> new CameraManager())),
            Map.entry("usb", new Entry(UsbManager.class, c -> new UsbManager())),
            Map.entry("consumer_ir", new Entry(ConsumerIrManager.class, c -> new ConsumerIrManager())),
            Map.entry("media_projection", new Entry(MediaProjectionManager.class, c -> new MediaProjectionManager())),
            Map.entry("tv_input", new Entry(TvInputManager.class, c -> new TvInputManager())),
            Map.entry("restrictions", new Entry(RestrictionsManager.class, c -> new RestrictionsManager())),
            Map.entry("launcherapps", new Entry(LauncherApps.class, c -> new LauncherApps())),
            Map.entry("dropbox", new Entry(DropBoxManager.class, c -> new DropBoxManager())),
            Map.entry("download", new Entry(DownloadManager.class, c -> new DownloadManager())),
            Map.entry("locale", new Entry(LocaleManager.class, c -> new LocaleManager())),
            Map.entry("search", new Entry(SearchManager.class, c -> new SearchManager())),
            Map.entry("device_policy", new Entry(DevicePolicyManager.class, c -> new DevicePolicyManager())),
            Map.entry("usagestats", new Entry(UsageStatsManager.class, c -> new UsageStatsManager())),
            Map.entry("role", new Entry(RoleManager.class, c -> new RoleManager())),
            Map.entry("credential", new Entry(CredentialManager.class, c -> new CredentialManager())),
            Map.entry("print", new Entry(PrintManager.class, c -> new PrintManager())),
            Map.entry("vibrator", new Entry(Vibrator.class, c -> new Vibrator() {})),
            Map.entry("vibrator_manager", new Entry(VibratorManager.class,
                    c -> VibratorManager.none((Vibrator) c.getSystemService("vibrator")))),
            Map.entry("wallpaper", new Entry(WallpaperManager.class, WallpaperManager::getInstance)),
            Map.entry("captioning", new Entry(CaptioningManager.class,
                    CaptioningManager::new)),
            Map.entry("textclassification", new Entry(TextClassificationManager.class,
                    TextClassificationManager::new)),
            Map.entry("textservices", new Entry(
                    TextServicesManager.class,
                    TextServicesManager::new)));

    /**
     * Created on first use and touched only inside the synchronized clipboard method, so every
     * context shares one clipboard.
     */
    private static ClipboardManager clipboardManager;

    /**
     * Synchronized on the class so that two threads asking at the same time cannot each build
     * their own clipboard.
     */
    private static synchronized ClipboardManager clipboard() {
        if (clipboardManager == null) clipboardManager = new ClipboardManager();
        return clipboardManager;
    }

    /** Returns a manager for {@code name}, or null if unsupported. */
    static Object make(Context context, String name) {
        // Null comes back both for an unregistered name and for a factory that yields null, such
        // as "content_capture". The factory runs again on every call, so make(ctx, "alarm") twice
        // gives two distinct AlarmManager objects, while make(ctx, "shortcut") twice gives the
        // same object both times.
        var e = services.get(name);
        return e != null ? e.make().apply(context) : null;
    }

    /** Returns the service name registered for manager {@code type}, or null. */
    static String name(Class<?> type) {
        // A linear scan that compares classes with ==, so subclasses do not match.
        // name(JobScheduler.class) returns "jobscheduler", but name(JobScheduler.Local.class)
        // returns null even though that is the class the factory actually builds; the same holds
        // for the anonymous Vibrator.
        for (var e : services.entrySet()) if (e.getValue().type() == type) return e.getKey();
        return null;
    }
}
