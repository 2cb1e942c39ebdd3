package android.database.sqlite;

import java.io.Closeable;

/**
 * Reference counted: the object starts with one reference, close() drops it, and the release of
 * the last one ends in onAllReferencesReleased, once.
 */
public abstract class SQLiteClosable implements Closeable {
    private int references = 1;

    protected abstract void onAllReferencesReleased();

    public void releaseReference() {
        boolean last;
        synchronized (this) {
            // A second close goes below zero and releases nothing again.
            last = --references == 0;
        }
        if (last) onAllReferencesReleased();
    }

    @Override
    public void close() {
        releaseReference();
    }
}
