/*
 * Abstract base for the app's environment: resources, files, databases, broadcasts, services,
 * permissions and derived contexts. Most operations are abstract, and the concrete methods here
 * build on them. Resource helpers resolve through getResources and getTheme. Enforce methods turn
 * any check result other than PERMISSION_GRANTED into a SecurityException. Extended overloads drop
 * the parameters they do not use and call the simpler form. Wallpaper, split, instrumentation and
 * display methods answer with empty results or exceptions.
 */
package android.content;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.view.Display;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's view of its environment. snx.android.app.ContextImpl is the one concrete base; the
 * methods it does not override have their bodies here.
 */
public abstract class Context {
    /**
     * Mode flags for files, preferences and databases. MODE_PRIVATE has no bits set, so combining
     * it with the others by bitwise or leaves them unchanged.
     */
    public static final int MODE_PRIVATE = 0x0000;
    public static final int MODE_APPEND = 0x8000;
    public static final int MODE_ENABLE_WRITE_AHEAD_LOGGING = 0x0008;

    /**
     * Names passed to getSystemService(String).
     */
    public static final String WINDOW_SERVICE = "window";
    public static final String LAYOUT_INFLATER_SERVICE = "layout_inflater";

    public Context() {
    }

    public abstract AssetManager getAssets();

    public abstract Resources getResources();

    public abstract PackageManager getPackageManager();

    public abstract ContentResolver getContentResolver();

    public abstract Looper getMainLooper();

    public abstract Context getApplicationContext();

    /** Kept by the application, which is where the callbacks come from. */
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        // Forwards to the application context, so callbacks registered through any context are
        // held in one place.
        getApplicationContext().registerComponentCallbacks(callback);
    }

    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        // Removal goes where registration went, so one context can undo a registration made
        // through another, as long as both resolve to the same application context.
        getApplicationContext().unregisterComponentCallbacks(callback);
    }

    public final CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final int getColor(int id) {
        // Colors and drawables resolve against this context's current theme, so theme attributes
        // in the resource follow setTheme.
        return getResources().getColor(id, getTheme());
    }

    public final Drawable getDrawable(int id) {
        return getResources().getDrawable(id, getTheme());
    }

    public abstract void setTheme(int resid);

    public abstract Resources.Theme getTheme();

    public final TypedArray obtainStyledAttributes(int resid, int[] attrs) throws Resources.NotFoundException {
        // The resid names a style resource; a missing one raises Resources.NotFoundException, as
        // declared.
        return getTheme().obtainStyledAttributes(resid, attrs);
    }

    public final TypedArray obtainStyledAttributes(AttributeSet set, int[] attrs) {
        // Zero for both defStyleAttr and defStyleRes means no default style, so only the attribute
        // set and the theme supply values.
        return getTheme().obtainStyledAttributes(set, attrs, 0, 0);
    }

    public final TypedArray obtainStyledAttributes(AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return getTheme().obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }

    public abstract ClassLoader getClassLoader();

    public abstract String getPackageName();

    public abstract ApplicationInfo getApplicationInfo();

    public abstract String getPackageResourcePath();

    public abstract String getPackageCodePath();

    public abstract SharedPreferences getSharedPreferences(String name, int mode);

    public abstract boolean moveSharedPreferencesFrom(Context sourceContext, String name);

    public abstract boolean deleteSharedPreferences(String name);

    public abstract FileInputStream openFileInput(String name) throws FileNotFoundException;

    public abstract FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException;

    public abstract boolean deleteFile(String name);

    public abstract File getFileStreamPath(String name);

    public abstract File getDataDir();

    public abstract File getFilesDir();

    public abstract File getNoBackupFilesDir();

    public abstract File getExternalFilesDir(String type);

    public abstract File[] getExternalFilesDirs(String type);

    public abstract File getObbDir();

    public abstract File[] getObbDirs();

    public abstract File getCacheDir();

    public abstract File getCodeCacheDir();

    public abstract File getExternalCacheDir();

    public abstract File[] getExternalCacheDirs();

    public abstract File[] getExternalMediaDirs();

    public abstract String[] fileList();

    public abstract File getDir(String name, int mode);

    public abstract SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory);

    public abstract SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler);

    public abstract boolean moveDatabaseFrom(Context sourceContext, String name);

    public abstract boolean deleteDatabase(String name);

    public abstract File getDatabasePath(String name);

    public abstract String[] databaseList();

    /** No wallpaper exists behind this runtime's window. */
    @Deprecated
    public Drawable getWallpaper() {
        return null;
    }

    @Deprecated
    public Drawable peekWallpaper() {
        return null;
    }

    @Deprecated
    public int getWallpaperDesiredMinimumWidth() {
        // The desired wallpaper size is zero in both dimensions.
        return 0;
    }

    @Deprecated
    public int getWallpaperDesiredMinimumHeight() {
        return 0;
    }

    @Deprecated
    public void setWallpaper(Bitmap bitmap) throws IOException {
        // Setting or clearing the wallpaper always fails, so callers see the same IOException they
        // would see for a failed write.
        throw new IOException("snx: no wallpaper service");
    }

    @Deprecated
    public void setWallpaper(InputStream data) throws IOException {
        throw new IOException("snx: no wallpaper service");
    }

    @Deprecated
    public void clearWallpaper() throws IOException {
        throw new IOException("snx: no wallpaper service");
    }

    public abstract void startActivity(Intent intent);

    public abstract void startActivity(Intent intent, Bundle options);

    public abstract void startActivities(Intent[] intents);

    public abstract void startActivities(Intent[] intents, Bundle options);

    public abstract void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException;

    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        // The options bundle is dropped; the five-argument form receives everything else
        // unchanged.
        startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    public abstract void sendBroadcast(Intent intent);

    public abstract void sendBroadcast(Intent intent, String receiverPermission);

    public abstract void sendOrderedBroadcast(Intent intent, String receiverPermission);

    /**
     * Receivers here are not ordered: the result receiver runs after the others with the initial
     * result.
     */
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        // Receivers are reached through the two-argument form before the result receiver is
        // scheduled.
        sendOrderedBroadcast(intent, receiverPermission);
        // Without a result receiver this is a plain ordered send.
        if (resultReceiver == null) return;
        var result = new BroadcastReceiver.PendingResult();
        // The result is built fresh from the initial values, so the result receiver sees exactly
        // initialCode, initialData and initialExtras.
        result.setResult(initialCode, initialData, initialExtras);
        (scheduler != null ? scheduler : new Handler(getMainLooper())).post(() -> {
            // The result is attached before onReceive so the receiver can read and change it
            // during the call.
            resultReceiver.setPendingResult(result);
            resultReceiver.onReceive(this, intent);
        });
    }

    /** One user runs here: as-user broadcasts go to the same receivers. */
    public void sendBroadcastAsUser(Intent intent, UserHandle user) {
        sendBroadcast(intent);
    }

    public void sendBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission) {
        sendBroadcast(intent, receiverPermission);
    }

    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        // The user handle is dropped and the full ordered send above runs as it is.
        sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    /** Only the battery broadcast is kept sticky (see Broadcasts), so others are sent once. */
    @Deprecated
    public void sendStickyBroadcast(Intent intent) {
        sendBroadcast(intent);
    }

    @Deprecated
    public void sendStickyOrderedBroadcast(Intent intent, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        // Passes no receiver permission, since the sticky forms take none.
        sendOrderedBroadcast(intent, null, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    /**
     * Nothing is kept for other intents, so there is nothing to remove.
     */
    @Deprecated
    public void removeStickyBroadcast(Intent intent) {
    }

    @Deprecated
    public void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
        // Same as a plain broadcast; the user handle plays no part.
        sendBroadcast(intent);
    }

    @Deprecated
    public void sendStickyOrderedBroadcastAsUser(Intent intent, UserHandle user, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        // Falls back to the ordered send with no permission, including the posted result receiver.
        sendOrderedBroadcast(intent, null, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Deprecated
    public void removeStickyBroadcastAsUser(Intent intent, UserHandle user) {
    }

    public abstract Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

    public abstract Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags);

    public abstract Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler);

    public abstract Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags);

    public abstract void unregisterReceiver(BroadcastReceiver receiver);

    public abstract ComponentName startService(Intent service);

    public abstract ComponentName startForegroundService(Intent service);

    public abstract boolean stopService(Intent service);

    public abstract boolean bindService(Intent service, ServiceConnection conn, int flags);

    public abstract void unbindService(ServiceConnection conn);

    /** The manifest's instrumentation is not read, so none can be found. */
    public boolean startInstrumentation(ComponentName className, String profileFile, Bundle arguments) {
        return false;
    }

    public abstract Object getSystemService(String name);

    @SuppressWarnings("unchecked")
    public final <T> T getSystemService(Class<T> serviceClass) {
        // The class is first mapped to a name. An unknown class yields null without a string
        // lookup. Because the cast is unchecked, a service of another type fails with
        // ClassCastException only where the caller uses it as T.
        var name = getSystemServiceName(serviceClass);
        return name != null ? (T) getSystemService(name) : null;
    }

    public abstract String getSystemServiceName(Class<?> serviceClass);

    public abstract int checkPermission(String permission, int pid, int uid);

    public abstract int checkCallingPermission(String permission);

    public abstract int checkCallingOrSelfPermission(String permission);

    public abstract int checkSelfPermission(String permission);

    public void enforcePermission(String permission, int pid, int uid, String message) {
        // For message "Reading" and permission android.permission.CAMERA, the error reads
        // "Reading: requires android.permission.CAMERA"; a null message leaves just the "requires"
        // part.
        if (checkPermission(permission, pid, uid) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException((message != null ? message + ": " : "") + "requires " + permission);
    }

    public void enforceCallingPermission(String permission, String message) {
        // Same rule and message format, based on checkCallingPermission.
        if (checkCallingPermission(permission) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException((message != null ? message + ": " : "") + "requires " + permission);
    }

    public abstract void enforceCallingOrSelfPermission(String permission, String message);

    public abstract void grantUriPermission(String toPackage, Uri uri, int modeFlags);

    public abstract void revokeUriPermission(Uri uri, int modeFlags);

    public abstract int checkUriPermission(Uri uri, int pid, int uid, int modeFlags);

    public int checkCallingUriPermission(Uri uri, int modeFlags) {
        // The calling identity is this process's own pid and uid, so a calling check is the same
        // as a check of self.
        return checkUriPermission(uri, android.os.Process.myPid(), android.os.Process.myUid(), modeFlags);
    }

    public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
        // Identical to the calling check, since the calling identity is this process.
        return checkCallingUriPermission(uri, modeFlags);
    }

    public int checkUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags) {
        // The read and write permission names are ignored; only what the four-argument form checks
        // counts.
        return checkUriPermission(uri, pid, uid, modeFlags);
    }

    public void revokeUriPermission(String toPackage, Uri uri, int modeFlags) {
        // toPackage is ignored, and the two-argument revoke decides what is revoked.
        revokeUriPermission(uri, modeFlags);
    }

    public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags, String message) {
        if (checkUriPermission(uri, pid, uid, modeFlags) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException((message != null ? message + ": " : "") + "no permission for " + uri);
    }

    public void enforceUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags, String message) {
        // As with checkUriPermission, the permission names take no part.
        enforceUriPermission(uri, pid, uid, modeFlags, message);
    }

    public void enforceCallingUriPermission(Uri uri, int modeFlags, String message) {
        // Uses this process's pid and uid, then the five-argument enforce.
        enforceUriPermission(uri, android.os.Process.myPid(), android.os.Process.myUid(), modeFlags, message);
    }

    public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags, String message) {
        // Calling-or-self is the same identity as calling here: both are this process.
        enforceCallingUriPermission(uri, modeFlags, message);
    }

    public abstract Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException;

    /** This runtime runs a single APK: no split can be named. */
    public Context createContextForSplit(String splitName) throws PackageManager.NameNotFoundException {
        throw new PackageManager.NameNotFoundException("snx: no split " + splitName);
    }

    public abstract Context createConfigurationContext(Configuration overrideConfiguration);

    public abstract Context createDisplayContext(Display display);

    public Display getDisplay() {
        // Throws unless a subclass overrides it.
        throw new UnsupportedOperationException("snx: this context is not associated with a display");
    }

    public abstract Context createDeviceProtectedStorageContext();

    public abstract boolean isDeviceProtectedStorage();

}
