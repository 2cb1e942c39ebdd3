/*
 * SQLiteException subtype for datatype mismatches with message and cause constructors;
 * SQLiteDatabase's message translation does not produce it.
 */
package android.database.sqlite;

public class SQLiteDatatypeMismatchException extends SQLiteException {
    public SQLiteDatatypeMismatchException() {}

    public SQLiteDatatypeMismatchException(String error) {
        super(error);
    }

    public SQLiteDatatypeMismatchException(String error, Throwable cause) {
        super(error, cause);
    }
}
