package android.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

/**
 * A corrupt file cannot be mended, so it is closed and deleted with its sidecars; the app's open
 * helper then creates a fresh one. An in-memory database has no file to delete.
 */
public final class DefaultDatabaseErrorHandler implements DatabaseErrorHandler {
    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        var path = dbObj.getPath();
        Log.e("snx", "Corruption reported by sqlite on database: " + path);
        try {
            dbObj.close();
        } catch (RuntimeException ignored) {
            // Already closed or unusable: the file goes all the same.
        }
        if (!dbObj.isInMemoryDatabase()) SQLiteDatabase.deleteDatabase(new File(path));
    }
}
