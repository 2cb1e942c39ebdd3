/*
 * Routes a URI by its scheme. File URIs open paths directly, android.resource URIs go to the
 * context's resources, and content URIs go to whatever provider(authority) returns. For the data
 * operations, an unknown authority makes query, getType and insert answer null, while delete,
 * update and call throw. Observers sit in one locked list keyed by a rebuilt URI string, and
 * notifyChange matches a changed URI against those keys by prefix.
 */
package android.content;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Resolves URIs to files, resources and the in-process providers that provider() finds.
 */
public abstract class ContentResolver {
    public static final String SCHEME_CONTENT = "content";
    public static final String SCHEME_ANDROID_RESOURCE = "android.resource";
    public static final String SCHEME_FILE = "file";

    private final Context context;

    public ContentResolver(Context context) {
        this.context = context;
    }

    /** The provider serving authority, or null if none does. */
    protected ContentProvider provider(String authority) {
        // Subclasses override this to expose providers. As written, no authority resolves, so
        // every provider lookup fails.
        return null;
    }

    private ContentProvider require(Uri uri) throws FileNotFoundException {
        // Unlike find, this also requires the content scheme, so a file or resource URI reaching
        // here gets FileNotFoundException.
        var provider = SCHEME_CONTENT.equals(uri.getScheme()) ? provider(uri.getAuthority()) : null;
        if (provider == null) throw new FileNotFoundException("No content provider: " + uri);
        return provider;
    }

    /** As on Android, an unknown authority makes query, getType and insert answer null. */
    private ContentProvider find(Uri uri) {
        // Only the authority is consulted, so a URI with another scheme but a known authority
        // still reaches that provider.
        return provider(uri.getAuthority());
    }

    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        var provider = find(uri);
        return provider != null ? provider.query(uri, projection, selection, selectionArgs, sortOrder) : null;
    }

    public final String getType(Uri uri) {
        var provider = find(uri);
        return provider != null ? provider.getType(uri) : null;
    }

    public final Uri insert(Uri uri, ContentValues values) {
        var provider = find(uri);
        return provider != null ? provider.insert(uri, values) : null;
    }

    public final int delete(Uri uri, String where, String[] selectionArgs) {
        var provider = find(uri);
        // Where query answers null, an unknown authority here is an error; update and call below
        // follow the same rule.
        if (provider == null) throw new IllegalArgumentException("Unknown URL " + uri);
        return provider.delete(uri, where, selectionArgs);
    }

    public final int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        var provider = find(uri);
        if (provider == null) throw new IllegalArgumentException("Unknown URI " + uri);
        return provider.update(uri, values, where, selectionArgs);
    }

    public final Bundle call(Uri uri, String method, String arg, Bundle extras) {
        var provider = find(uri);
        if (provider == null) throw new IllegalArgumentException("Unknown URI " + uri);
        return provider.call(method, arg, extras);
    }

    private record Registration(String key, boolean descendants, ContentObserver observer) {
    }

    /**
     * Guarded by its own monitor. Registering one observer twice keeps two entries, so it hears a
     * change twice.
     */
    private final ArrayList<Registration> observers = new ArrayList<>();

    /** scheme://authority/segment/..., so that an ancestor's key plus '/' prefixes its descendants'. */
    private static String key(Uri uri) {
        var key = new StringBuilder(uri.getScheme() + "://" + uri.getAuthority());
        for (var segment : uri.getPathSegments()) key.append('/').append(segment);
        return key.toString();
    }

    public final void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        synchronized (observers) {
            observers.add(new Registration(key(uri), notifyForDescendants, observer));
        }
    }

    /** Observers of uri itself, of an ancestor that watches descendants, and of any descendant hear the
     *  change; the observer that made it only if it delivers self notifications. */
    public void notifyChange(Uri uri, ContentObserver observer) {
        ArrayList<Registration> all;
        synchronized (observers) {
            // The copy lets dispatchChange run outside the lock, so an observer may register
            // another one during dispatch without blocking or disturbing this loop.
            all = new ArrayList<>(observers);
        }
        var changed = key(uri);
        for (var r : all) {
            boolean hears = changed.equals(r.key) || r.descendants && changed.startsWith(r.key + "/")
                || r.key.startsWith(changed + "/");
            // Short-circuiting means deliverSelfNotifications is asked only when the registration
            // holds the notifying observer itself, and selfChange is true exactly for those
            // registrations.
            if (hears && (r.observer != observer || observer.deliverSelfNotifications()))
                r.observer.dispatchChange(r.observer == observer, uri);
        }
    }

    public final ParcelFileDescriptor openFileDescriptor(Uri uri, String mode) throws FileNotFoundException {
        if (SCHEME_FILE.equals(uri.getScheme()))
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
        return require(uri).openFile(uri, mode);
    }

    public final InputStream openInputStream(Uri uri) throws FileNotFoundException {
        var scheme = uri.getScheme();
        if (SCHEME_FILE.equals(scheme)) return new FileInputStream(uri.getPath());
        if (SCHEME_ANDROID_RESOURCE.equals(scheme)) return resource(uri);
        // The provider is asked for read mode, and closing the returned stream closes the
        // descriptor it gave.
        return new ParcelFileDescriptor.AutoCloseInputStream(require(uri).openFile(uri, "r"));
    }

    /** android.resource://package/id or android.resource://package/type/name. */
    private InputStream resource(Uri uri) throws FileNotFoundException {
        var segments = uri.getPathSegments();
        try {
            int id = 0;
            // A single segment is parsed as a numeric id; a non-numeric one throws
            // NumberFormatException, which is caught below.
            if (segments.size() == 1) id = Integer.parseInt(segments.get(0));
            else if (segments.size() == 2) id = context.getResources().getIdentifier(segments.get(1), segments.get(0), uri.getAuthority());
            // An id of 0 falls through to FileNotFoundException, whether it was parsed or returned
            // by getIdentifier for a missing name. A path with more than two segments also leaves
            // the id at 0.
            if (id != 0) return context.getResources().openRawResource(id);
        } catch (RuntimeException e) {
            // A malformed id or a missing resource both end below.
        }
        throw new FileNotFoundException("No resource found for: " + uri);
    }

    public final OutputStream openOutputStream(Uri uri) throws FileNotFoundException {
        if (SCHEME_FILE.equals(uri.getScheme())) return new FileOutputStream(uri.getPath());
        // Write mode "w" is requested from the provider, and closing the stream closes its
        // descriptor.
        return new ParcelFileDescriptor.AutoCloseOutputStream(require(uri).openFile(uri, "w"));
    }
}
