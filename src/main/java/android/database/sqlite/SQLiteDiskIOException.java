/*
 * SQLiteException subtype that SQLiteDatabase's translation returns for driver messages that
 * mention "disk I/O".
 */
package android.database.sqlite;

public class SQLiteDiskIOException extends SQLiteException {
    public SQLiteDiskIOException() {}

    public SQLiteDiskIOException(String error) {
        super(error);
    }

    public SQLiteDiskIOException(String error, Throwable cause) {
        super(error, cause);
    }
}
