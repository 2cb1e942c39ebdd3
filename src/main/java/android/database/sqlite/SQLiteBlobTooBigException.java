package android.database.sqlite;

/**
 * Thrown if the size of a BLOB is too big to fit in the CursorWindow.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class SQLiteBlobTooBigException extends SQLiteException {
    // Extends SQLiteException, so existing SQLiteException handlers receive this too.
    public SQLiteBlobTooBigException() {
    }

    public SQLiteBlobTooBigException(String error) {
        super(error);
    }

    public SQLiteBlobTooBigException(String error, Throwable cause) {
        super(error, cause);
    }
}
