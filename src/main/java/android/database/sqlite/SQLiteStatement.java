package android.database.sqlite;

import snx.android.db.SQLite;

public final class SQLiteStatement extends SQLiteProgram {
    SQLiteStatement(SQLiteDatabase database, String sql, Object[] bindArgs) {
        super(database, sql, bindArgs);
    }

    /** Rows changed by this statement. */
    public int executeUpdateDelete() {
        return database.run(sql, args, stmt -> SQLite.changes(database.handle()));
    }

    /** The new row's id, or -1 when nothing was inserted (such as INSERT OR IGNORE on a conflict). */
    public long executeInsert() {
        return database.run(sql, args, stmt -> SQLite.changes(database.handle()) > 0 ? SQLite.lastInsertRowId(database.handle()) : -1L);
    }

    public long simpleQueryForLong() {
        return database.withStatement(sql, args, stmt -> {
            if (SQLite.step(stmt) != SQLite.ROW) throw new SQLiteDoneException();
            return SQLite.columnLong(stmt, 0);
        });
    }

    @Override
    public String toString() {
        return "SQLiteProgram: " + sql;
    }
}
