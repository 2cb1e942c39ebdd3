/*
 * SQLiteException subtype with optional message and cause; SQLiteDatabase's message translation
 * does not produce it.
 */
package android.database.sqlite;

public class SQLiteDoneException extends SQLiteException {
    public SQLiteDoneException() {}

    public SQLiteDoneException(String error) {
        super(error);
    }

    public SQLiteDoneException(String error, Throwable cause) {
        super(error, cause);
    }
}
