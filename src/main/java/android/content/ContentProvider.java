package android.content;

import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/**
 * An in-process provider: ContentResolver calls it directly, on the caller's thread.
 */
public abstract class ContentProvider implements ComponentCallbacks2 {
    private Context context;
    private String[] authorities;
    private String readPermission;
    private String writePermission;
    private boolean exported;

    public ContentProvider() {
    }

    /** Records the manifest's data and runs onCreate, once. */
    public void attachInfo(Context context, ProviderInfo info) {
        if (this.context != null) return;
        this.context = context;
        if (info != null) {
            authorities = info.authority != null ? info.authority.split(";") : null;
            readPermission = info.readPermission;
            writePermission = info.writePermission;
            exported = info.exported;
        }
        onCreate();
    }

    public final Context getContext() {
        return context;
    }

    public final Context requireContext() {
        if (context == null) throw new IllegalStateException("snx: cannot find context from the provider");
        return context;
    }

    public final String getCallingPackage() {
        return context != null ? context.getPackageName() : null;
    }

    public final String getReadPermission() {
        return readPermission;
    }

    public final String getWritePermission() {
        return writePermission;
    }

    protected final void setReadPermission(String permission) {
        readPermission = permission;
    }

    protected final void setWritePermission(String permission) {
        writePermission = permission;
    }

    protected final void setAuthorities(String authorities) {
        this.authorities = authorities != null ? authorities.split(";") : null;
    }

    protected final boolean matchesOurAuthorities(String authority) {
        if (authorities != null) for (var a : authorities) if (a.equals(authority)) return true;
        return false;
    }

    public abstract boolean onCreate();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    public abstract Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        return query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public abstract String getType(Uri uri);

    public abstract Uri insert(Uri uri, ContentValues values);

    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;
        for (var v : values) if (insert(uri, v) != null) count++;
        return count;
    }

    public abstract int delete(Uri uri, String selection, String[] selectionArgs);

    public abstract int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException("No files supported by provider at " + uri);
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        return openFile(uri, mode);
    }

    public Bundle call(String method, String arg, Bundle extras) {
        return null;
    }

    public Bundle call(String authority, String method, String arg, Bundle extras) {
        return call(method, arg, extras);
    }

    public void shutdown() {
    }
}
