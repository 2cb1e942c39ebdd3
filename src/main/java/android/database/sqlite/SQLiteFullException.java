/*
 * SQLiteException subtype that the translation returns for messages containing "full" that no
 * earlier check matched.
 */
package android.database.sqlite;

public class SQLiteFullException extends SQLiteException {
    public SQLiteFullException() {}

    public SQLiteFullException(String error) {
        super(error);
    }

    public SQLiteFullException(String error, Throwable cause) {
        super(error, cause);
    }
}
