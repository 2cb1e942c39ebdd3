package android.database.sqlite;

import java.io.Closeable;

/** The first close() ends in onAllReferencesReleased; a later one does nothing. */
public abstract class SQLiteClosable implements Closeable {
    private boolean closed;

    protected abstract void onAllReferencesReleased();

    @Override
    public void close() {
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        onAllReferencesReleased();
    }
}
