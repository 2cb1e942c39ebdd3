/*
 * Declares an SQLiteException subtype that adds no behaviour of its own; it can be built empty,
 * with a message, or with a message and a cause.
 */
package android.database.sqlite;

@SuppressWarnings({"WeakerAccess", "unused"})
public class SQLiteAbortException extends SQLiteException {
    public SQLiteAbortException() {
    }

    public SQLiteAbortException(String error) {
        super(error);
    }

    public SQLiteAbortException(String error, Throwable cause) {
        super(error, cause);
    }
}
