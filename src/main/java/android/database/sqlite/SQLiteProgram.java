package android.database.sqlite;

import java.util.Arrays;

import snx.android.db.SQLite;

/**
 * The SQL is compiled once at construction to learn its parameter count and result columns, so
 * a bad statement fails there as a SQLiteException. Bound values wait in args; each execution
 * prepares the SQL anew under the database lock, so no native statement outlives a call.
 */
public abstract class SQLiteProgram extends SQLiteClosable {
    final SQLiteDatabase database;
    final String sql;
    /** One slot per parameter; null slots bind as NULL. */
    Object[] args;
    final String[] columnNames;

    SQLiteProgram(SQLiteDatabase database, String sql, Object[] bindArgs) {
        this.database = database;
        this.sql = sql;
        int[] params = new int[1];
        columnNames = database.withStatement(sql, null, stmt -> {
            params[0] = SQLite.parameterCount(stmt);
            var names = new String[SQLite.columnCount(stmt)];
            for (int i = 0; i < names.length; i++) names[i] = SQLite.columnName(stmt, i);
            return names;
        });
        if (bindArgs != null && bindArgs.length > params[0]) {
            throw new IllegalArgumentException("snx: too many bind arguments. " + bindArgs.length + " arguments were provided but the statement needs " + params[0] + " arguments.");
        }
        // Copied into an Object[] of its own: the caller's array may be a String[] that could not
        // take a Long.
        args = bindArgs != null ? Arrays.copyOf(bindArgs, params[0], Object[].class) : new Object[params[0]];
    }

    private void bind(int index, Object value) {
        if (index < 1 || index > args.length) {
            throw new IllegalArgumentException("snx: cannot bind argument at index " + index + " because the index is out of range. The statement has " + args.length + " parameters.");
        }
        args[index - 1] = value;
    }

    public void bindString(int index, String value) {
        if (value == null) throw new IllegalArgumentException("snx: the bind value at index " + index + " is null");
        bind(index, value);
    }

    public void clearBindings() {
        Arrays.fill(args, null);
    }

    /** Binds from the last to the first, so a too long array fails before anything is bound. */
    public void bindAllArgsAsStrings(String[] bindArgs) {
        if (bindArgs != null) {
            for (int i = bindArgs.length; i != 0; i--) bindString(i, bindArgs[i - 1]);
        }
    }

    @Override
    protected void onAllReferencesReleased() {
        clearBindings();
    }
}
