/*
 * SQLiteException subtype that SQLiteDatabase's translation returns when the driver message
 * mentions "database is locked".
 */
package android.database.sqlite;

public class SQLiteDatabaseLockedException extends SQLiteException {
    public SQLiteDatabaseLockedException() {}

    public SQLiteDatabaseLockedException(String error) {
        super(error);
    }

    public SQLiteDatabaseLockedException(String error, Throwable cause) {
        super(error, cause);
    }
}
