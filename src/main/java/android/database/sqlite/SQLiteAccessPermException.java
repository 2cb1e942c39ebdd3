package android.database.sqlite;

/**
 * The database cannot be opened because the filesystem permission is denied.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class SQLiteAccessPermException extends SQLiteException {
    public SQLiteAccessPermException() {
    }

    public SQLiteAccessPermException(String error) {
        super(error);
    }

    // Keeps the lower-level failure as the cause rather than only its message.
    public SQLiteAccessPermException(String error, Throwable cause) {
        super(error, cause);
    }
}
