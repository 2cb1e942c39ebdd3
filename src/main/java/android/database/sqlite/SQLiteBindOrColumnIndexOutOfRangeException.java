package android.database.sqlite;

/**
 * An exception that indicates that an columnIndex was out of range
 * <p>
 * This exceptions indicates that a requested index into the {@link android.database.Cursor}
 * was out of the bounds of the query.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class SQLiteBindOrColumnIndexOutOfRangeException extends SQLiteException {
    public SQLiteBindOrColumnIndexOutOfRangeException() {
    }

    public SQLiteBindOrColumnIndexOutOfRangeException(String error) {
        super(error);
    }

    // The cause goes to SQLiteException with the message, so code that catches SQLiteException can
    // still reach the lower-level failure.
    public SQLiteBindOrColumnIndexOutOfRangeException(String error, Throwable cause) {
        super(error, cause);
    }
}
