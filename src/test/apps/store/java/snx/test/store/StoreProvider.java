/*
 * Serves an items table from an in-memory SQLite database, plus one fixed text file. The path
 * "items" means all rows and "items/ID" means one row; where() turns the ID into an extra
 * condition for query, update and delete. Each write passes its URI to changed(), which notifies
 * observers, and query registers its cursor on the request URI so it can hear those notices. The
 * rows last only as long as the provider instance.
 */
package snx.test.store;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** Items in an in-memory database: items, items/ID; and one file. */
public class StoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // With no file behind it, the table starts empty and is created again on every onCreate.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY, name TEXT)");
        return true;
    }

    /** The selection, narrowed to the row an items/ID URI names. */
    private static String where(Uri uri, String selection) {
        var segments = uri.getPathSegments();
        // "items" alone has one segment, so the caller's selection passes through unchanged.
        if (segments.size() < 2) return selection;
        // A non-numeric ID throws NumberFormatException. For example, items/3 with "name = ?"
        // becomes "(name = ?) AND _id = 3".
        var id = "_id = " + Long.parseLong(segments.get(1));
        return selection == null ? id : "(" + selection + ") AND " + id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        var cursor = db.query("items", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets this type, including items/ID and the file URI.
        return "vnd.android.cursor.dir/item";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row ID is appended to the request URI, so inserting at items yields items/1, and
        // that URI is also what observers are told about.
        return changed(Uri.withAppendedPath(uri, Long.toString(db.insert("items", null, values))));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("items", where(uri, selection), selectionArgs);
        // Observers are notified even when no row matched.
        changed(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("items", values, where(uri, selection), selectionArgs);
        changed(uri);
        return count;
    }

    private Uri changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The uri and mode are ignored, and served.txt is rewritten on every open before a
        // read-only descriptor is handed back.
        var file = new File(getContext().getCacheDir(), "served.txt");
        try (var out = new FileOutputStream(file)) {
            out.write("served".getBytes());
        } catch (IOException e) {
            // openFile may only declare FileNotFoundException, so the write failure is rewrapped
            // with its message.
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
