/*
 * Presents a query's result as a cursor by running the statement once, on first access, and
 * buffering every row in memory as Long, Double, String, byte[] or null. The typed getters read
 * that buffer at the position mPos inherited from AbstractCursor and convert between types as
 * needed. requery, setSelectionArguments and close discard the buffer, so the next read runs the
 * query again. close also tells the driver.
 */
package android.database.sqlite;

import android.database.AbstractCursor;
import android.database.CursorIndexOutOfBoundsException;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import snx.android.db.SQLite;

public class SQLiteCursor extends AbstractCursor {
    private final SQLiteQuery query;
    private final SQLiteCursorDriver driver;

    private final String[] columns;
    /**
     * Stays null until the first read, and is reset to null whenever the result must be fetched
     * again.
     */
    private ArrayList<Object[]> rows;

    public SQLiteCursor(SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        this.driver = driver;
        this.query = query;
        columns = query.getColumnNames();
    }

    @Deprecated
    public SQLiteCursor(SQLiteDatabase ignore, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        this(driver, editTable, query);
    }

    /**
     * The value the lambda returns becomes the buffer. The column count is read once, and stepping
     * stops at the first result other than ROW.
     */
    private ArrayList<Object[]> rows() {
        if (rows == null) {
            rows = query.database.withStatement(query.sql, query.args, stmt -> {
                final var buffer = new ArrayList<Object[]>();
                final int count = SQLite.columnCount(stmt);
                while (SQLite.step(stmt) == SQLite.ROW) {
                    var row = new Object[count];
                    for (int i = 0; i < count; i++) {
                        switch (SQLite.columnType(stmt, i)) {
                            case SQLite.INTEGER -> row[i] = SQLite.columnLong(stmt, i);
                            case SQLite.FLOAT -> row[i] = SQLite.columnDouble(stmt, i);
                            case SQLite.TEXT -> row[i] = SQLite.columnString(stmt, i);
                            case SQLite.BLOB -> row[i] = SQLite.columnBlob(stmt, i);
                            // Covers SQL NULL and any other type code, so the cell is stored as
                            // null.
                            default -> row[i] = null;
                        }
                    }
                    buffer.add(row);
                }
                return buffer;
            });
        }
        return rows;
    }

    private Object get(int index) {
        // The column is checked before the row, so a bad column index is reported even when the
        // result is empty.
        if (index < 0 || index >= columns.length) {
            throw new IllegalStateException("Couldn't read row " + mPos + ", col " + index + " from CursorWindow.");
        }
        // mPos is -1 before the first move, and on an empty result every position fails this
        // check.
        if (mPos < 0 || mPos >= rows().size()) {
            throw new CursorIndexOutOfBoundsException(mPos, rows().size());
        }
        return rows().get(mPos)[index];
    }

    public SQLiteDatabase getDatabase() {
        return query.database;
    }

    @Override public int getCount() {
        return rows().size();
    }

    @Override public String[] getColumnNames() {
        return columns;
    }

    @Override public String getString(int index) {
        Object obj = get(index);
        if (obj instanceof byte[] blob) {
            return new String(blob, StandardCharsets.UTF_8);
        } else if (obj instanceof Double dbl && dbl == Math.rint(dbl) && !Double.isInfinite(dbl)) {
            return new BigDecimal(dbl).toPlainString();
        } else {
            return obj != null ? obj.toString() : null;
        }
    }

    /**
     * null gives 0, and text is parsed, so "12.5" gives 12.5 and "abc" gives 0.
     */
    private static double num(Object obj) {
        if (obj == null) {
            return 0d;
        } else if (obj instanceof Number n) {
            return n.doubleValue();
        }
        try {
            return Double.parseDouble(obj.toString());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * These narrow the long by truncation: 70000 read as a short gives 4464.
     */
    @Override public short getShort(int index) { return (short) getLong(index); }
    @Override public int getInt(int index) { return (int) getLong(index); }

    @Override public long getLong(int index) {
        Object obj = get(index);
        // Longs are returned directly, because a round trip through double would lose precision
        // above 2^53. Other values are truncated toward zero, so "12.9" gives 12.
        if (obj instanceof Long l) {
            return l;
        }
        return (long) num(obj);
    }

    @Override public float getFloat(int index) { return (float) num(get(index)); }
    @Override public double getDouble(int index) { return num(get(index)); }

    @Override public byte[] getBlob(int index) {
        Object o = get(index);
        // Values that are not blobs are converted through their string form, so Long 5 gives the
        // UTF-8 bytes of "5".
        return o instanceof byte[] b ? b
            : o != null ? o.toString().getBytes(StandardCharsets.UTF_8)
            : null;
    }

    @Override public int getType(int index) {
        Object o = get(index);
        if (o == null) {
            return FIELD_TYPE_NULL;
        } else if (o instanceof Long) {
            return FIELD_TYPE_INTEGER;
        } else if (o instanceof Double) {
            return FIELD_TYPE_FLOAT;
        } else if (o instanceof byte[]) {
            return FIELD_TYPE_BLOB;
        }
        // Anything that is not null, Long, Double or byte[] is text.
        return FIELD_TYPE_STRING;
    }

    @Override public boolean isNull(int index) {
        return get(index) == null;
    }

    /**
     * Runs nothing now; the query is re-executed on the next read.
     */
    @Override public boolean requery() {
        rows = null;
        return true;
    }

    public void setWindow(Object ignore) {
        // Not supported
    }

    public void setFillWindowForwardOnly(boolean ignore) {
        // Not supported
    }

    @Override public void close() {
        super.close();
        rows = null;
        if (driver != null) {
            driver.cursorClosed();
        }
    }

    public void setSelectionArguments(String[] args) {
        // Clearing the buffer after rebinding makes the next read use the new arguments.
        query.bindAllArgsAsStrings(args);
        rows = null;
    }
}
