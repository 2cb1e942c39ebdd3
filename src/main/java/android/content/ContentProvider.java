/*
 * Base for providers that ContentResolver calls directly. attachInfo stores the context and then
 * runs onCreate. After that, subclasses answer query, getType, insert, delete and update, while
 * call and openFile default to answering nothing.
 */
package android.content;

import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/**
 * An in-process provider: ContentResolver calls it directly, on the caller's thread.
 */
public abstract class ContentProvider {
    private Context context;

    public ContentProvider() {
    }

    /** Runs onCreate once, with the context set. */
    public void attachInfo(Context context, ProviderInfo info) {
        // Once a context is set, later attaches return here, so onCreate is not run again.
        if (this.context != null) return;
        this.context = context;
        onCreate();
    }

    public final Context getContext() {
        return context;
    }

    public abstract boolean onCreate();

    public abstract Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    public abstract String getType(Uri uri);

    public abstract Uri insert(Uri uri, ContentValues values);

    public abstract int delete(Uri uri, String selection, String[] selectionArgs);

    public abstract int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    /** No provider-defined methods unless a subclass answers them. */
    public Bundle call(String method, String arg, Bundle extras) {
        return null;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The message names the URI, and ContentResolver passes this exception straight on to its
        // caller.
        throw new FileNotFoundException("No files supported by provider at " + uri);
    }
}
