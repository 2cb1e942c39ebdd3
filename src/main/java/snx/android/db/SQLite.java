/*
 * Declares static native entry points over the SQLite C library, with database and statement
 * handles passed as longs. A handle from open feeds prepare, and the statement handle it returns
 * is used for binding, step and column reads. The INTEGER to NULL codes follow SQLite's
 * fundamental datatype numbering, and ROW and DONE are its step result codes. The open flags are
 * separate bits meant to be ORed, for example OPEN_READWRITE | OPEN_CREATE = 0x6.
 */
package snx.android.db;

/** Minimal SQLite3 JNI binding. */
public final class SQLite {
    private SQLite() {}

    // open flags
    public static final int OPEN_READONLY = 0x1, OPEN_READWRITE = 0x2, OPEN_CREATE = 0x4;
    // step result
    public static final int ROW = 100, DONE = 101;
    // column types
    public static final int INTEGER = 1, FLOAT = 2, TEXT = 3, BLOB = 4, NULL = 5;

    public static native long open(String path, int flags);
    public static native void close(long db);

    public static native long prepare(long db, String sql);
    public static native void finalizeStatement(long stmt);
    public static native void reset(long stmt);
    public static native void clearBindings(long stmt);
    public static native int parameterCount(long stmt);
    public static native void bindNull(long stmt, int idx);
    public static native void bindLong(long stmt, int idx, long value);
    public static native void bindDouble(long stmt, int idx, double value);
    public static native void bindString(long stmt, int idx, String value);
    public static native void bindBlob(long stmt, int idx, byte[] value);

    /**
     * Returns ROW while a result row is available to the column readers and DONE when the
     * statement has finished; reset lets the same statement be stepped again.
     */
    public static native int step(long stmt);
    public static native int columnCount(long stmt);
    public static native String columnName(long stmt, int i);
    public static native int columnType(long stmt, int i);
    public static native long columnLong(long stmt, int i);
    public static native double columnDouble(long stmt, int i);
    public static native String columnString(long stmt, int i);
    public static native byte[] columnBlob(long stmt, int i);

    public static native int changes(long db);
    public static native long lastInsertRowId(long db);
    public static native boolean readOnly(long stmt);
}
