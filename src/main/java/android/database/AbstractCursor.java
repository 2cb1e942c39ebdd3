/*
 * Subclasses supply the row count, column names and typed getters. This base keeps the position,
 * finds columns by name, stores a notification uri and records closing. Every move goes through
 * moveToPosition.
 */
package android.database;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.Arrays;

/**
 * Row navigation over getCount(): mPos runs from -1 (before the first row) to getCount() (after
 * the last), and every move lands inside that range.
 */
public abstract class AbstractCursor implements Cursor {
    protected int mPos = -1;
    protected boolean mClosed;

    @Override public abstract int getCount();
    @Override public abstract String[] getColumnNames();
    @Override public abstract String getString(int column);
    @Override public abstract short getShort(int column);
    @Override public abstract int getInt(int column);
    @Override public abstract long getLong(int column);
    @Override public abstract float getFloat(int column);
    @Override public abstract double getDouble(int column);
    @Override public abstract boolean isNull(int column);

    @Override
    public int getColumnCount() {
        return getColumnNames().length;
    }

    @Override
    public final boolean moveToPosition(int position) {
        final int count = getCount();
        // With 3 rows, moveToPosition(5) leaves mPos at 3, and a following moveToNext asks for 4
        // and stays at 3; with no rows, moveToFirst ends at 0, past the end.
        if (position >= count) {
            mPos = count;
            return false;
        }
        if (position < 0) {
            mPos = -1;
            return false;
        }
        mPos = position;
        return true;
    }

    @Override public final boolean moveToFirst() { return moveToPosition(0); }
    @Override public final boolean moveToNext() { return moveToPosition(mPos + 1); }

    @Override
    public int getColumnIndex(String columnName) {
        // A qualified name such as "t.col" matches the column "col".
        final int dot = columnName.lastIndexOf('.');
        // Only the part after the last dot counts; matching ignores case, and the first matching
        // name wins.
        if (dot >= 0) columnName = columnName.substring(dot + 1);
        String[] names = getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(columnName)) return i;
        }
        return -1;
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        final int index = getColumnIndex(columnName);
        if (index < 0) throw new IllegalArgumentException("snx: column '" + columnName + "' does not exist. Available columns: " + Arrays.toString(getColumnNames()));
        return index;
    }

    /** Throws unless the cursor stands on a row. */
    protected void checkPosition() {
        // These two off-row values are what moveToPosition leaves after a failed move.
        if (mPos == -1 || mPos == getCount()) throw new CursorIndexOutOfBoundsException(mPos, getCount());
    }

    private Uri notificationUri;

    /** Kept for getNotificationUri; nothing here requeries on a change. */
    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
        notificationUri = uri;
    }

    @Override
    public Uri getNotificationUri() {
        return notificationUri;
    }

    @Override
    @Deprecated
    public boolean requery() {
        // Does nothing and reports success.
        return true;
    }

    @Override
    public void close() {
        // Only sets the flag; this class holds nothing else to release.
        mClosed = true;
    }
}
