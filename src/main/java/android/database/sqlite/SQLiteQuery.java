package android.database.sqlite;

/** The SQL and arguments of one cursor; SQLiteCursor runs it through the database. */
public final class SQLiteQuery extends SQLiteProgram {
    SQLiteQuery(SQLiteDatabase database, String sql, String[] selectionArgs) {
        super(database, sql, null);
        bindAllArgsAsStrings(selectionArgs);
    }

    /** The result's column names, as the SQL was compiled. */
    String[] getColumnNames() {
        return columnNames;
    }

    @Override
    public String toString() {
        return "SQLiteQuery: " + sql;
    }
}
