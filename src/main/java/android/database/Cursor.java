/*
 * Gives row-by-row read access to a query result: a caller moves to a row, then reads each column
 * by index with the typed getter it wants, and closes the cursor when done. getType tells which of
 * the five FIELD_TYPE codes a cell holds.
 */
package android.database;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.Closeable;

public interface Cursor extends Closeable {
    /**
     * These are the codes getType returns; MatrixCursor gives NULL for a null cell and STRING for
     * any object it does not class otherwise.
     */
    int FIELD_TYPE_NULL = 0;
    int FIELD_TYPE_INTEGER = 1;
    int FIELD_TYPE_FLOAT = 2;
    int FIELD_TYPE_STRING = 3;
    int FIELD_TYPE_BLOB = 4;

    int getCount();
    boolean moveToPosition(int position);
    boolean moveToFirst();
    boolean moveToNext();

    int getColumnIndex(String columnName);
    int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException;
    String[] getColumnNames();
    int getColumnCount();

    byte[] getBlob(int columnIndex);
    String getString(int columnIndex);
    short getShort(int columnIndex);
    int getInt(int columnIndex);
    long getLong(int columnIndex);
    float getFloat(int columnIndex);
    double getDouble(int columnIndex);
    int getType(int columnIndex);
    boolean isNull(int columnIndex);

    void setNotificationUri(ContentResolver cr, Uri uri);
    Uri getNotificationUri();

    @Deprecated
    boolean requery();
    @Override
    void close();
}
