/*
 * The SQLException for SQLite errors; the can't-open and read-only exceptions extend it, each with
 * a message and an optional cause.
 */
package android.database.sqlite;

import android.database.SQLException;

public class SQLiteException extends SQLException {
    public SQLiteException() {
    }

    public SQLiteException(String error) {
        super(error);
    }

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }
}
