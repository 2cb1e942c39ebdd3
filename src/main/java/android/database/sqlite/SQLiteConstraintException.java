package android.database.sqlite;

/**
 * An exception that indicates that an integrity constraint was violated.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class SQLiteConstraintException extends SQLiteException {
    // A subclass of SQLiteException, so general SQLiteException handlers still catch it.
    public SQLiteConstraintException() {
    }

    public SQLiteConstraintException(String error) {
        super(error);
    }

    public SQLiteConstraintException(String error, Throwable cause) {
        super(error, cause);
    }
}
