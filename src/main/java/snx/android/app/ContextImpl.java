/*
 * Implements an Android Context that serves files, preferences and databases from directories
 * under Main.dataRoot(), and hands activities, broadcasts, services, permissions and package data
 * to process-wide helpers such as Package, App, Apk, Activities, Broadcasts, Services and
 * SystemServices. Every storage path comes from getDataDir(), and the getters create their
 * directories on each call through dir(). Shared preferences objects live in one static map keyed
 * by file path, so every instance pointing at the same file gets the same object, and the move and
 * delete methods evict entries from it. A wrapping context set through setOuter is what receivers
 * and system services see. The create*Context methods build new instances that copy resources,
 * display data and the theme resource id, but not the outer context.
 */
package snx.android.app;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

import snx.android.Apk;
import snx.android.Main;

public final class ContextImpl extends Context {
    /**
     * Per-instance cache of system services by name, filled lazily by getSystemService and guarded
     * by synchronizing on the map itself.
     */
    private final HashMap<String, Object> services = new HashMap<>();
    private final Resources resources;
    /**
     * When true, every data directory sits under dataRoot/de instead of dataRoot itself; the
     * external directories ignore this flag.
     */
    private final boolean deviceProtected;
    /**
     * Wrapping context passed to Broadcasts.register and SystemServices.make; it stays null until
     * setOuter is called.
     */
    private Context outer;
    /**
     * Style resource id; 0 means no style is applied when the theme is built.
     */
    private int themeResource;
    /**
     * Built lazily by getTheme and dropped by setTheme so that it is rebuilt.
     */
    private Resources.Theme theme;

    /**
     * Static, so it is shared by all instances, normal and device-protected alike; each access
     * synchronizes on this map.
     */
    private static final HashMap<String, SharedPreferencesImpl> preferences = new HashMap<>();

    public ContextImpl(Resources resources, boolean deviceProtected) {
        this.resources = resources;
        this.deviceProtected = deviceProtected;
    }

    public void setOuter(Context outer) {
        this.outer = outer;
    }

    /**
     * Falls back to this instance when no outer context was set, or when it was set to null.
     */
    Context outer() {
        return outer != null ? outer : this;
    }

    @Override
    public AssetManager getAssets() {
        return this.resources.getAssets();
    }

    @Override
    public Resources getResources() {
        return this.resources;
    }

    @Override
    public PackageManager getPackageManager() {
        return PackageManagerImpl.get();
    }

    @Override
    public ContentResolver getContentResolver() {
        return ContentResolverImpl.get();
    }

    @Override
    public Looper getMainLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public Context getApplicationContext() {
        return App.application();
    }

    @Override
    public void setTheme(int resource) {
        // Keeps the built theme only when the same resource is set again; any other value discards
        // the theme so the next getTheme call rebuilds it.
        if (this.themeResource == resource && this.theme != null) return;
        this.themeResource = resource;
        this.theme = null;
    }

    @Override
    public Resources.Theme getTheme() {
        if (this.theme == null) {
            this.theme = this.resources.newTheme();
            // With resource 0 the new theme stays unstyled.
            if (this.themeResource != 0) this.theme.applyStyle(this.themeResource, true);
        }
        return this.theme;
    }

    @Override
    public ClassLoader getClassLoader() {
        return App.classLoader();
    }

    @Override
    public String getPackageName() {
        return Package.get().name();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return Package.get().application;
    }

    @Override
    public String getPackageResourcePath() {
        return Apk.path();
    }

    @Override
    public String getPackageCodePath() {
        return Apk.path();
    }

    /**
     * The mkdirs result is ignored, so the File is returned even when the directory could not be
     * created.
     */
    private static File dir(File file) {
        file.mkdirs();
        return file;
    }

    private static void checkName(String name) {
        // Rejects both the platform separator and '/', so "a/b" throws; a null name fails with a
        // NullPointerException from indexOf.
        if (name.indexOf(File.separatorChar) < 0 && name.indexOf('/') < 0) return;
        throw new IllegalArgumentException("File " + name + " contains a path separator");
    }

    @Override
    public File getDataDir() {
        // A device-protected context uses dataRoot/de, which is therefore a child of the normal
        // context's data directory.
        return dir(deviceProtected ? new File(Main.dataRoot(), "de") : Main.dataRoot());
    }

    @Override
    public File getFilesDir() {
        return dir(new File(getDataDir(), "files"));
    }

    @Override
    public File getNoBackupFilesDir() {
        return dir(new File(getDataDir(), "no_backup"));
    }

    @Override
    public File getCacheDir() {
        return dir(new File(getDataDir(), "cache"));
    }

    @Override
    public File getCodeCacheDir() {
        return dir(new File(getDataDir(), "code_cache"));
    }

    /**
     * Not created here; the dir() call on each child creates it through mkdirs.
     */
    private File external() {
        return new File(Main.dataRoot(), "external");
    }

    @Override
    public File getExternalFilesDir(String type) {
        // For example, type "Pictures" gives dataRoot/external/files/Pictures.
        return dir(type != null
                ? new File(new File(external(), "files"), type)
                : new File(external(), "files"));
    }

    @Override
    public File[] getExternalFilesDirs(String type) {
        // Each of these plural getters returns a one-element array.
        return new File[]{getExternalFilesDir(type)};
    }

    @Override
    public File getObbDir() {
        return dir(new File(external(), "obb"));
    }

    @Override
    public File[] getObbDirs() {
        return new File[]{getObbDir()};
    }

    @Override
    public File getExternalCacheDir() {
        return dir(new File(external(), "cache"));
    }

    @Override
    public File[] getExternalCacheDirs() {
        return new File[]{getExternalCacheDir()};
    }

    @Override
    public File[] getExternalMediaDirs() {
        return new File[]{dir(new File(external(), "media"))};
    }

    @Override
    public File getFileStreamPath(String name) {
        checkName(name);
        return new File(getFilesDir(), name);
    }

    @Override
    public FileInputStream openFileInput(String name) throws FileNotFoundException {
        return new FileInputStream(getFileStreamPath(name));
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        // Only MODE_APPEND is honoured. Without it the file is truncated, and all other mode bits
        // are ignored.
        return new FileOutputStream(getFileStreamPath(name), (mode & MODE_APPEND) != 0);
    }

    @Override
    public boolean deleteFile(String name) {
        return getFileStreamPath(name).delete();
    }

    @Override
    public String[] fileList() {
        String[] list = getFilesDir().list();
        // File.list returns null when the path is not a readable directory, so an empty array is
        // returned in that case.
        return list != null ? list : new String[0];
    }

    @Override
    public File getDir(String name, int mode) {
        checkName(name);
        // For example, getDir("tmp", 0) creates and returns dataDir/app_tmp.
        return dir(new File(getDataDir(), "app_" + name));
    }

    private File preferencesFile(String name) {
        checkName(name);
        // For example, "settings" maps to dataDir/shared_prefs/settings.xml, and the shared_prefs
        // directory is created.
        return new File(dir(new File(getDataDir(), "shared_prefs")), name + ".xml");
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // A null name is stored as null.xml.
        var file = preferencesFile(name != null ? name : "null");
        synchronized (preferences) {
            // The same file path always returns the same cached instance, so writers in different
            // contexts share one object.
            return preferences.computeIfAbsent(file.getPath(), key -> new SharedPreferencesImpl(file));
        }
    }

    @Override
    public boolean moveSharedPreferencesFrom(Context context, String name) {
        // Unwraps the given context and casts it; anything other than a ContextImpl at the base
        // throws ClassCastException. Unlike getSharedPreferences, a null name fails in checkName.
        var source = ((ContextImpl) base(context)).preferencesFile(name);
        var dest = preferencesFile(name);
        synchronized (preferences) {
            // Both entries are evicted so that later getSharedPreferences calls reload from disk
            // instead of returning objects bound to the old location.
            preferences.remove(source.getPath());
            preferences.remove(dest.getPath());
        }
        // A missing source counts as success; otherwise the result of renameTo is returned.
        return !source.exists() || source.renameTo(dest);
    }

    @Override
    public boolean deleteSharedPreferences(String name) {
        var file = preferencesFile(name);
        synchronized (preferences) {
            preferences.remove(file.getPath());
        }
        // A file that is already absent counts as deleted.
        return !file.exists() || file.delete();
    }

    // Unwraps nested ContextWrappers down to the underlying base context.
    private static Context base(Context context) {
        while (context instanceof ContextWrapper wrapper) context = wrapper.getBaseContext();
        return context;
    }

    @Override
    public File getDatabasePath(String name) {
        // A name starting with the separator is used as an absolute path and skips checkName and
        // the databases directory; an empty name throws StringIndexOutOfBoundsException.
        if (name.charAt(0) == File.separatorChar) return new File(name);
        checkName(name);
        return new File(dir(new File(getDataDir(), "databases")), name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return openOrCreateDatabase(name, mode, factory, null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler handler) {
        // CREATE_IF_NECESSARY is always set; write-ahead logging is added only when its mode bit
        // is present, and other mode bits are ignored.
        int flags = SQLiteDatabase.CREATE_IF_NECESSARY;
        if ((mode & Context.MODE_ENABLE_WRITE_AHEAD_LOGGING) != 0) flags |= SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING;
        return SQLiteDatabase.openDatabase(getDatabasePath(name).getPath(), factory, flags, handler);
    }

    @Override
    public boolean moveDatabaseFrom(Context context, String name) {
        // The source path comes from the other context's own getDatabasePath, so that context can
        // be any implementation.
        var path = context.getDatabasePath(name);
        return !path.exists() || path.renameTo(getDatabasePath(name));
    }

    @Override
    public boolean deleteDatabase(String name) {
        return SQLiteDatabase.deleteDatabase(getDatabasePath(name));
    }

    @Override
    public String[] databaseList() {
        // Unlike getDatabasePath, this does not create the databases directory; a missing
        // directory yields an empty array.
        var list = new File(getDataDir(), "databases").list();
        return list != null ? list : new String[0];
    }

    @Override
    public void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Starts with no source activity and request code -1.
        Activities.start(null, intent, -1, options);
    }

    @Override
    public void startActivities(Intent[] intents) {
        // Starts the intents one at a time, in array order.
        for (var intent : intents) startActivity(intent);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        for (var intent : intents) startActivity(intent, options);
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        // Always throws, so callers always see SendIntentException.
        throw new IntentSender.SendIntentException("snx: no intent senders");
    }

    @Override
    public void sendBroadcast(Intent intent) {
        Broadcasts.send(intent);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        // The receiver permission is ignored; the broadcast goes out exactly as in the
        // one-argument form.
        Broadcasts.send(intent);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        // Ordered broadcasts are sent the same way as plain ones.
        Broadcasts.send(intent);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return registerReceiver(receiver, filter, null, null, 0);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return registerReceiver(receiver, filter, null, null, flags);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return registerReceiver(receiver, filter, broadcastPermission, scheduler, 0);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        // The permission and flags are dropped. The receiver is registered against outer(), the
        // wrapping context when one is set.
        return Broadcasts.register(outer(), receiver, filter, scheduler);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        Broadcasts.unregister(receiver);
    }

    @Override
    public ComponentName startService(Intent service) {
        return Services.start(service);
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        // Treated the same as startService.
        return Services.start(service);
    }

    @Override
    public boolean stopService(Intent service) {
        return Services.stop(service);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection connection, int flags) {
        return Services.bind(service, connection, flags);
    }

    @Override
    public void unbindService(ServiceConnection connection) {
        Services.unbind(connection);
    }

    @Override
    public Object getSystemService(String name) {
        // A null name returns null and is not cached.
        if (name == null) return null;
        synchronized (services) {
            Object service = services.get(name);
            // Only non-null services are cached, so a name that SystemServices cannot build is
            // tried again on every call. A cached service keeps the outer context it was built
            // with, even if setOuter changes it later.
            if (service == null && (service = SystemServices.make(outer(), name)) != null) {
                services.put(name, service);
            }
            return service;
        }
    }

    @Override
    public String getSystemServiceName(Class<?> serviceClass) {
        return SystemServices.name(serviceClass);
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        // pid and uid are ignored; every check answers from this package's declared permission
        // set.
        return checkSelfPermission(permission);
    }

    @Override
    public int checkCallingOrSelfPermission(String permission) {
        return checkSelfPermission(permission);
    }

    @Override
    public int checkSelfPermission(String permission) {
        return Package.get().permissions.contains(permission) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }

    @Override
    public int checkCallingPermission(String permission) {
        return checkSelfPermission(permission);
    }

    @Override
    public void enforceCallingOrSelfPermission(String permission, String message) {
        // Throws whenever the permission is not in the package's set, using the caller's message.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) throw new SecurityException(message);
    }

    @Override
    public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
        // URI permissions are always reported as granted; grant and revoke below do nothing.
        return PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void grantUriPermission(String targetPackage, Uri uri, int modeFlags) {
    }

    @Override
    public void revokeUriPermission(Uri uri, int modeFlags) {
    }

    @Override
    public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
        // Only this package's own name is accepted. The new context shares these resources, but
        // neither the outer context nor the theme is carried over.
        if (!packageName.equals(getPackageName())) throw new PackageManager.NameNotFoundException(packageName);
        return new ContextImpl(this.resources, this.deviceProtected);
    }

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        // Copies the current configuration first so this context's resources stay untouched by the
        // override.
        var configuration = new Configuration(this.resources.getConfiguration());
        configuration.updateFrom(overrideConfiguration);
        var context = new ContextImpl(new Resources(this.resources.getAssets(), this.resources.getDisplayMetrics(), configuration), this.deviceProtected);
        // Only the resource id is copied; the theme itself is rebuilt lazily from the new
        // resources.
        context.themeResource = this.themeResource;
        return context;
    }

    @Override
    public Context createDisplayContext(Display display) {
        if (display == null) throw new IllegalArgumentException("display must not be null");
        var metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Takes its metrics from the given display but keeps the current configuration.
        var context = new ContextImpl(new Resources(this.resources.getAssets(), metrics, this.resources.getConfiguration()), this.deviceProtected);
        context.themeResource = this.themeResource;
        context.display = display;
        return context;
    }

    /**
     * Contexts not made by createDisplayContext report Display.DEFAULT.
     */
    private Display display = Display.DEFAULT;

    @Override
    public Display getDisplay() {
        return this.display;
    }

    @Override
    public Context createDeviceProtectedStorageContext() {
        // Shares these resources but switches storage to dataRoot/de; the theme and the outer
        // context are not copied.
        return new ContextImpl(this.resources, true);
    }

    @Override
    public boolean isDeviceProtectedStorage() {
        return this.deviceProtected;
    }
}
