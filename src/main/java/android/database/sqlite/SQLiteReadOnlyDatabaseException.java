/*
 * A SQLiteException that takes only a message, never a cause.
 */
package android.database.sqlite;

public class SQLiteReadOnlyDatabaseException extends SQLiteException {
    public SQLiteReadOnlyDatabaseException(String error) {
        super(error);
    }
}
