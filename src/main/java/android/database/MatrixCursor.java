/*
 * Serves a cursor over rows built in memory: newRow appends an all-null row and returns a
 * RowBuilder that writes values by column name into that same array. Reads go through get, which
 * checks the column index and the current position (mPos, from the superclass) before returning
 * the raw object. Each typed getter then converts that object, so a row may store numbers as
 * strings or strings as numbers.
 */
package android.database;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Rows held in memory, one Object[] per row in column order; values convert on read. */
public class MatrixCursor extends AbstractCursor {
    /**
     * Fixed at construction; its length sets the size of every row and the column range that get
     * allows.
     */
    private final String[] columnNames;
    private final ArrayList<Object[]> rows = new ArrayList<>();

    public MatrixCursor(String[] columnNames) {
        this.columnNames = columnNames;
    }

    /** The row starts with every column null; add fills it in. */
    public RowBuilder newRow() {
        var row = new Object[columnNames.length];
        // The row is added before any value is set, so it counts in getCount even if add is never
        // called.
        rows.add(row);
        return new RowBuilder(row);
    }

    public class RowBuilder {
        private final Object[] row;

        RowBuilder(Object[] row) {
            this.row = row;
        }

        /** A column the cursor does not have is skipped, so callers can fill a fixed set of columns whatever projection was asked for. */
        public RowBuilder add(String columnName, Object value) {
            for (int i = 0; i < columnNames.length; i++) {
                // There is no break, so if a name appears twice in columnNames, every matching
                // column gets the value.
                if (columnNames[i].equals(columnName)) row[i] = value;
            }
            return this;
        }
    }

    private Object get(int column) {
        // Checked here so a bad column raises the cursor exception rather than a plain
        // ArrayIndexOutOfBoundsException from the row array.
        if (column < 0 || column >= columnNames.length) {
            throw new CursorIndexOutOfBoundsException("snx: requested column: " + column + ", # of columns: " + columnNames.length);
        }
        checkPosition();
        return rows.get(mPos)[column];
    }

    @Override public int getCount() { return rows.size(); }
    @Override public String[] getColumnNames() { return columnNames; }

    @Override
    public String getString(int column) {
        Object value = get(column);
        return value == null ? null : value.toString();
    }

    @Override
    public short getShort(int column) {
        Object value = get(column);
        // A null cell reads as 0 in every numeric getter, so callers need isNull to tell null from
        // zero.
        if (value == null) return 0;
        // A Number is narrowed as a Java cast would, e.g. Long 70000 gives short 4464; any other
        // value is parsed from its text, and non-numeric text throws NumberFormatException.
        return value instanceof Number n ? n.shortValue() : Short.parseShort(value.toString());
    }

    @Override
    public int getInt(int column) {
        Object value = get(column);
        if (value == null) return 0;
        return value instanceof Number n ? n.intValue() : Integer.parseInt(value.toString());
    }

    @Override
    public long getLong(int column) {
        Object value = get(column);
        if (value == null) return 0;
        return value instanceof Number n ? n.longValue() : Long.parseLong(value.toString());
    }

    @Override
    public float getFloat(int column) {
        Object value = get(column);
        if (value == null) return 0f;
        return value instanceof Number n ? n.floatValue() : Float.parseFloat(value.toString());
    }

    @Override
    public double getDouble(int column) {
        Object value = get(column);
        if (value == null) return 0d;
        return value instanceof Number n ? n.doubleValue() : Double.parseDouble(value.toString());
    }

    @Override
    public byte[] getBlob(int column) {
        Object value = get(column);
        // A byte[] is returned as is and null stays null; any other value becomes the UTF-8 bytes
        // of its text, e.g. Integer 42 gives the two bytes of "42".
        return value == null || value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int getType(int column) {
        Object value = get(column);
        if (value == null) return FIELD_TYPE_NULL;
        if (value instanceof byte[]) return FIELD_TYPE_BLOB;
        // Only Float and Double count as float and only the four integral boxes as integer, so a
        // BigDecimal or a numeric String reports STRING even though the numeric getters can read
        // it.
        if (value instanceof Float || value instanceof Double) return FIELD_TYPE_FLOAT;
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) return FIELD_TYPE_INTEGER;
        return FIELD_TYPE_STRING;
    }

    @Override
    public boolean isNull(int column) {
        return get(column) == null;
    }
}
