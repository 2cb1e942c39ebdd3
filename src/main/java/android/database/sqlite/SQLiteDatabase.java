/*
 * Wraps a native SQLite handle from snx.android.db.SQLite behind an Android-style database API.
 * Static factories build an instance and open the handle, and every statement then passes through
 * withStatement, which takes a fair reentrant lock, prepares, binds, runs a callback, finalizes,
 * and turns driver failures into typed SQLiteExceptions by matching their message text.
 * Transactions nest through a depth counter: the outermost begin issues BEGIN and keeps the lock
 * held until the matching endTransaction, which commits only if that level was marked successful
 * and no inner level ended unmarked. The insert, update, delete and query helpers only build SQL
 * text and hand it to SQLiteStatement or SQLiteQuery/SQLiteCursor. Closing goes through
 * onAllReferencesReleased, which closes the handle and zeroes it so that later handle() calls
 * throw.
 */
package android.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.SQLException;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import snx.android.db.SQLite;

public final class SQLiteDatabase extends SQLiteClosable {
	public interface CursorFactory {
		public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query);
	}

	/**
	 * Carries only the open flags and the error handler into openDatabase(File, OpenParams); the
	 * other builder setters store nothing.
	 */
	public static final class OpenParams {
		public static final class Builder {
			private int flags;
			private DatabaseErrorHandler errorHandler;

			public Builder() {
			}

			/**
			 * Starts a builder from existing params, so both kept values can be changed and
			 * rebuilt.
			 */
			public Builder(OpenParams params) {
				this.flags = params.openFlags;
				this.errorHandler = params.errorHandler;
			}

			public OpenParams build() {
				return new OpenParams(this);
			}

			public Builder setOpenFlags(int openFlags) {
				this.flags = openFlags;
				return this;
			}

			/**
			 * Adds bits by OR, so addOpenFlags(OPEN_READONLY) on flags 0 gives 1; removeOpenFlags
			 * clears the same bits with AND NOT.
			 */
			public Builder addOpenFlags(int openFlags) {
				this.flags |= openFlags;
				return this;
			}

			public Builder removeOpenFlags(int openFlags) {
				this.flags &= ~openFlags;
				return this;
			}

			public Builder setErrorHandler(DatabaseErrorHandler errorHandler) {
				this.errorHandler = errorHandler;
				return this;
			}

			/** Accepted and ignored. */
			public Builder setCursorFactory(CursorFactory cursorFactory) {
				return this;
			}

			/**
			 * Like setCursorFactory, this setter and the three below it return the builder without
			 * keeping their argument.
			 */
			public Builder setLookasideConfig(int slotSize, int slotCount) {
				return this;
			}

			public Builder setIdleConnectionTimeout(long idleConnectionTimeoutMs) {
				return this;
			}

			public Builder setJournalMode(String journalMode) {
				return this;
			}

			public Builder setSynchronousMode(String syncMode) {
				return this;
			}
		}

		final int openFlags;
		final DatabaseErrorHandler errorHandler;

		private OpenParams(Builder builder) {
			this.openFlags = builder.flags;
			this.errorHandler = builder.errorHandler;
		}

		public DatabaseErrorHandler getErrorHandler() {
			return this.errorHandler;
		}

		public int getOpenFlags() {
			return this.openFlags;
		}
	}

	/**
	 * Each CONFLICT_* value is an index into CONFLICT below, so only 0 through 5 are valid in
	 * insertWithOnConflict and updateWithOnConflict.
	 */
	public static final int CONFLICT_ROLLBACK = 1;
	public static final int CONFLICT_ABORT = 2;
	public static final int CONFLICT_FAIL = 3;
	public static final int CONFLICT_IGNORE = 4;
	public static final int CONFLICT_REPLACE = 5;
	public static final int CONFLICT_NONE = 0;

	/**
	 * Read-write is the absence of the OPEN_READONLY bit, so flags are combined by OR, e.g.
	 * OPEN_READONLY | CREATE_IF_NECESSARY.
	 */
	public static final int OPEN_READWRITE = 0;
	public static final int OPEN_READONLY = 1;
	public static final int NO_LOCALIZED_COLLATORS = 16;
	public static final int CREATE_IF_NECESSARY = 1 << 28;
	public static final int ENABLE_WRITE_AHEAD_LOGGING = 1 << 29;

	public static final int MAX_SQL_CACHE_SIZE = 100;
	public static final int SQLITE_MAX_LIKE_PATTERN_LENGTH = 50000;

	public static final String JOURNAL_MODE_WAL = "WAL";
	public static final String JOURNAL_MODE_DELETE = "DELETE";
	public static final String SYNC_MODE_NORMAL = "NORMAL";
	public static final String SYNC_MODE_FULL = "FULL";

	/**
	 * Indexed by conflict algorithm; index 0 adds nothing, and the padded spaces give text such as
	 * "INSERT OR REPLACE  INTO t", which SQLite accepts.
	 */
	private static final String[] CONFLICT = new String[] { "", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE " };

	/**
	 * Frees nothing and reports zero bytes released.
	 */
	public static int releaseMemory() {
		return 0;
	}

	public static SQLiteDatabase create(CursorFactory cursorFactory) {
		// The exact path ":memory:" opens an in-memory database, and open() skips directory
		// creation for it.
		return openDatabase(":memory:", cursorFactory, CREATE_IF_NECESSARY);
	}

	public static SQLiteDatabase createInMemory(OpenParams openParams) {
		// The given params are not used; the database always opens with CREATE_IF_NECESSARY only.
		return openDatabase(":memory:", null, CREATE_IF_NECESSARY);
	}

	public static boolean deleteDatabase(File file) {
		// The |= does not short-circuit, so the main file and all three sidecar files are each
		// tried, and the result is true if any one was removed.
		boolean deleted = file.delete();
		for (String suffix : new String[] { "-journal", "-shm", "-wal" }) {
			deleted |= new File(file.getPath() + suffix).delete();
		}
		return deleted;
	}

	public static SQLiteDatabase openDatabase(File path, OpenParams params) {
		// CREATE_IF_NECESSARY is always ORed in, so the params can add flags but cannot stop the
		// file from being created.
		return openDatabase(path.getPath(), null, CREATE_IF_NECESSARY | params.openFlags, params.errorHandler);
	}

	public static SQLiteDatabase openDatabase(String path, CursorFactory cursorFactory, int flags) {
		return openDatabase(path, cursorFactory, flags, null);
	}

	public static SQLiteDatabase openDatabase(String path, CursorFactory cursorFactory, int flags, DatabaseErrorHandler databaseErrorHandler) {
		// The cursor factory is not kept; a null error handler is replaced with the default one in
		// the constructor.
		SQLiteDatabase database = new SQLiteDatabase(path, flags, databaseErrorHandler);
		database.open();
		return database;
	}

	public static SQLiteDatabase openOrCreateDatabase(File file, CursorFactory cursorFactory) {
		return openOrCreateDatabase(file.getPath(), cursorFactory);
	}

	public static SQLiteDatabase openOrCreateDatabase(String path, CursorFactory cursorFactory) {
		return openDatabase(path, cursorFactory, CREATE_IF_NECESSARY);
	}

	public static SQLiteDatabase openOrCreateDatabase(String path, CursorFactory cursorFactory, DatabaseErrorHandler errorHandler) {
		return openDatabase(path, cursorFactory, CREATE_IF_NECESSARY, errorHandler);
	}

	private final String path;
	private final int flags;
	private final DatabaseErrorHandler errorHandler;
	/**
	 * Native handle; 0 means closed, and handle() refuses to return it then.
	 */
	private long handle;

	/** Serializes statement execution; held for the duration of a transaction. */
	private final ReentrantLock lock = new ReentrantLock(true);

	/**
	 * Transaction nesting level of the thread that holds the lock; BEGIN and COMMIT/ROLLBACK run
	 * only on the change between 0 and 1.
	 */
	private int depth;
	/**
	 * Whether the innermost open level was marked by setTransactionSuccessful.
	 */
	private boolean markedSuccessful;
	/**
	 * Set once any nested level ends unmarked, which forces the outermost end to roll back.
	 */
	private boolean childFailed;
	/**
	 * One entry per open level, nulls included, so endTransaction pops exactly the entry its begin
	 * pushed.
	 */
	private final ArrayList<SQLiteTransactionListener> listeners = new ArrayList<>();
	/**
	 * The outcome of the last enable or disable call, not a value read back from the database.
	 */
	private boolean wal;

	private SQLiteDatabase(String path, int flags, DatabaseErrorHandler errorHandler) {
		this.path = path;
		this.flags = flags;
		this.errorHandler = errorHandler != null ? errorHandler : new DefaultDatabaseErrorHandler();
	}

	/**
	 * Maps API flags to driver mode bits, e.g. OPEN_READONLY | CREATE_IF_NECESSARY gives
	 * SQLite.OPEN_READONLY | SQLite.OPEN_CREATE. For file paths the parent directories are created
	 * first; any driver failure is rethrown as SQLiteCantOpenDatabaseException naming the path.
	 */
	private void open() {
		int mode = (this.flags & OPEN_READONLY) != 0 ? SQLite.OPEN_READONLY : SQLite.OPEN_READWRITE;
		if ((this.flags & CREATE_IF_NECESSARY) != 0) mode |= SQLite.OPEN_CREATE;
		if (!this.path.equals(":memory:")) {
			new java.io.File(this.path).getAbsoluteFile().getParentFile().mkdirs();
		}
		try {
			this.handle = SQLite.open(this.path, mode);
		} catch (RuntimeException e) {
			throw new SQLiteCantOpenDatabaseException("Cannot open database '" + this.path + "': " + e.getMessage(), e);
		}
	}

	/** The open handle, or an {@link IllegalStateException} once closed. */
	long handle() {
		if (this.handle == 0) throw new IllegalStateException("attempt to re-open an already-closed object: SQLiteDatabase: " + this.path);
		return this.handle;
	}

	/**
	 * Prepares {@code sql}, binds {@code args}, hands the statement to
	 * {@code use}, and finalizes it. Translates driver failures to typed
	 * {@link SQLiteException}s. Runs under the database lock.
	 */
	<T> T withStatement(String sql, Object[] args, Use<T> use) {
		// Reentrancy lets this run while the same thread holds the lock for a transaction opened
		// in begin.
		this.lock.lock();
		try {
			long stmt;
			try {
				// Kept apart from the block below because no statement exists yet to finalize if
				// preparing fails.
				stmt = SQLite.prepare(this.handle(), sql);
			} catch (RuntimeException e) {
				throw translate(e, sql);
			}
			try {
				// Binds by 1-based position. Double and Float are tested before Number so that
				// 2.5f binds as 2.5 and not as the long 2. Booleans bind as 1 or 0, and anything
				// else as its toString text.
				if (args != null) {
					for (int i = 0; i < args.length; i++) {
						Object arg = args[i];
						if (arg == null) {
							SQLite.bindNull(stmt, i + 1);
						} else if (arg instanceof byte[]) {
							SQLite.bindBlob(stmt, i + 1, (byte[]) arg);
						} else if (arg instanceof Double || arg instanceof Float) {
							SQLite.bindDouble(stmt, i + 1, ((Number) arg).doubleValue());
						} else if (arg instanceof Number) {
							SQLite.bindLong(stmt, i + 1, ((Number) arg).longValue());
						} else if (arg instanceof Boolean) {
							SQLite.bindLong(stmt, i + 1, ((Boolean) arg) ? 1 : 0);
						} else {
							SQLite.bindString(stmt, i + 1, arg.toString());
						}
					}
				}
				return use.on(stmt);
			} catch (SQLiteException e) {
				throw e;
			} catch (RuntimeException e) {
				throw translate(e, sql);
			} finally {
				// Runs on every path and before the outer finally, so the statement is freed while
				// the lock is still held.
				SQLite.finalizeStatement(stmt);
			}
		} finally {
			this.lock.unlock();
		}
	}

	/** Steps every row (result code ROW) then {@code use}: suits statements that produce no result. */
	<T> T run(String sql, Object[] args, Use<T> use) {
		return this.withStatement(sql, args, stmt -> {
			// Any step result other than ROW ends the loop, and the rows themselves are discarded.
			while (SQLite.step(stmt) == SQLite.ROW) {}
			return use.on(stmt);
		});
	}

	@FunctionalInterface
	interface Use<T> {
		T on(long stmt);
	}

	/**
	 * Picks a subtype by searching the message, first match wins: "UNIQUE constraint failed" gives
	 * SQLiteConstraintException, and a message containing "full" but none of the earlier words
	 * gives SQLiteFullException. A null message becomes "null", and only the generic fallback
	 * keeps the original cause.
	 */
	private static SQLiteException translate(RuntimeException e, String sql) {
		String msg = String.valueOf(e.getMessage());
		String full = msg + ", while compiling: " + sql;
		if (msg.contains("constraint failed") || msg.contains("UNIQUE") || msg.contains("FOREIGN KEY")) return new SQLiteConstraintException(full);
		if (msg.contains("database is locked")) return new SQLiteDatabaseLockedException(full);
		if (msg.contains("disk I/O")) return new SQLiteDiskIOException(full);
		if (msg.contains("malformed") || msg.contains("not a database")) return new SQLiteDatabaseCorruptException(full);
		if (msg.contains("readonly")) return new SQLiteReadOnlyDatabaseException(full);
		if (msg.contains("full")) return new SQLiteFullException(full);
		return new SQLiteException(full, e);
	}

	public String getPath() {
		return this.path;
	}

	public boolean isOpen() {
		// Turns false once onAllReferencesReleased zeroes the handle.
		return this.handle != 0;
	}

	public boolean isReadOnly() {
		return (this.flags & OPEN_READONLY) != 0;
	}

	public boolean isInMemoryDatabase() {
		return this.path.equals(":memory:");
	}

	public int getVersion() {
		return (int) this.longForQuery("PRAGMA user_version;");
	}

	public void setVersion(int version) {
		// The number is written into the SQL text rather than bound as an argument.
		this.execSQL("PRAGMA user_version = " + version);
	}

	public long getMaximumSize() {
		// Multiplies the page limit by the page size, e.g. 1000 pages of 4096 bytes gives
		// 4,096,000.
		return this.longForQuery("PRAGMA max_page_count;") * this.getPageSize();
	}

	public long setMaximumSize(long numBytes) {
		// The requested size is ignored; the current maximum is reported.
		return this.getMaximumSize();
	}

	public long getPageSize() {
		return this.longForQuery("PRAGMA page_size;");
	}

	public void setPageSize(long numBytes) {
		this.execSQL("PRAGMA page_size = " + numBytes);
	}

	public boolean needUpgrade(int newVersion) {
		// Reads the stored version on each call; an equal version gives false.
		return newVersion > this.getVersion();
	}

	public void setLocale(Locale locale) {
		// Accepted and ignored.
	}

	public void setMaxSqlCacheSize(int cacheSize) {
		// No SQL statement cache in this port; the value is accepted and ignored.
	}

	public void setForeignKeyConstraintsEnabled(boolean enable) {
		this.execSQL("PRAGMA foreign_keys = " + (enable ? 1 : 0));
	}

	public boolean enableWriteAheadLogging() {
		// Returns false and changes nothing for in-memory or read-only databases.
		if (this.isInMemoryDatabase() || this.isReadOnly())
			return false;
		try (Cursor cursor = this.rawQuery("PRAGMA journal_mode = WAL", null)) {
			this.wal = cursor.moveToFirst() && "wal".equalsIgnoreCase(cursor.getString(0));
		}
		return this.wal;
	}

	public void disableWriteAheadLogging() {
		// The answer row is read but not checked; wal is cleared either way.
		try (Cursor cursor = this.rawQuery("PRAGMA journal_mode = DELETE", null)) {
			cursor.moveToFirst();
		}
		this.wal = false;
	}

	public boolean isWriteAheadLoggingEnabled() {
		return this.wal;
	}

	public List<Pair<String, String>> getAttachedDbs() {
		ArrayList<Pair<String, String>> attached = new ArrayList<>();
		try (Cursor cursor = this.rawQuery("PRAGMA database_list;", null)) {
			while (cursor.moveToNext()) {
				attached.add(new Pair<>(cursor.getString(1), cursor.getString(2)));
			}
		}
		return attached;
	}

	public boolean isDatabaseIntegrityOk() {
		try (Cursor cursor = this.rawQuery("PRAGMA integrity_check(1);", null)) {
			// integrity_check(1) reports at most one problem, and a sound database answers with
			// the single row "ok".
			return cursor.moveToFirst() && "ok".equalsIgnoreCase(cursor.getString(0));
		}
	}

	public boolean isDbLockedByCurrentThread() {
		// True while this thread is running a statement or has a transaction open.
		return this.lock.isHeldByCurrentThread();
	}

	@Deprecated
	public boolean isDbLockedByOtherThreads() {
		return this.lock.isLocked() && !this.lock.isHeldByCurrentThread();
	}

	private long longForQuery(String sql) {
		// Runs sql with no bind arguments and returns the first column of its first row as a long.
		return new SQLiteStatement(this, sql, null).simpleQueryForLong();
	}

	@Override
	protected void onAllReferencesReleased() {
		this.lock.lock();
		try {
			if (this.handle != 0) SQLite.close(this.handle);
			this.handle = 0;
		} finally {
			this.lock.unlock();
		}
	}

	/**
	 * The six begin variants differ only in listener and BEGIN mode, and the mode matters only at
	 * the outermost level, since nested begins issue no SQL.
	 */
	public void beginTransaction() {
		this.begin(null, "BEGIN EXCLUSIVE;");
	}

	public void beginTransactionNonExclusive() {
		this.begin(null, "BEGIN IMMEDIATE;");
	}

	public void beginTransactionReadOnly() {
		this.begin(null, "BEGIN DEFERRED;");
	}

	public void beginTransactionWithListener(SQLiteTransactionListener listener) {
		this.begin(listener, "BEGIN EXCLUSIVE;");
	}

	public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener listener) {
		this.begin(listener, "BEGIN IMMEDIATE;");
	}

	public void beginTransactionWithListenerReadOnly(SQLiteTransactionListener listener) {
		this.begin(listener, "BEGIN DEFERRED;");
	}

	/**
	 * On success the lock stays held, one hold per level, until the matching endTransaction on the
	 * same thread; other threads block until then. If BEGIN or onBegin throws, acquired stays
	 * false and this call's hold is released.
	 */
	private void begin(SQLiteTransactionListener listener, String beginSql) {
		this.lock.lock();
		boolean acquired = false;
		try {
			if (this.depth == 0) {
				// Only the outermost level issues BEGIN and resets both outcome flags.
				this.run(beginSql, null, stmt -> null);
				this.markedSuccessful = false;
				this.childFailed = false;
			}
			this.markedSuccessful = false;
			this.depth++;
			// Null listeners are pushed too, so the list length always equals depth.
			this.listeners.add(listener);
			if (listener != null) {
				try {
					listener.onBegin();
				} catch (RuntimeException e) {
					// Undoes this level: e.g. depth goes 0 to 1, onBegin throws, depth returns to
					// 0 and the just-begun transaction is rolled back.
					this.depth--;
					this.listeners.remove(this.listeners.size() - 1);
					if (this.depth == 0) this.run("ROLLBACK;", null, stmt -> null);
					throw e;
				}
			}
			acquired = true;
		} finally {
			if (!acquired) this.lock.unlock();
		}
	}

	public void setTransactionSuccessful() {
		// Marks only the innermost level; marking the same level twice throws.
		if (this.depth == 0) throw new IllegalStateException("Cannot perform this operation because there is no current transaction.");
		if (this.markedSuccessful) throw new IllegalStateException("Cannot perform this operation because the transaction has already been marked successful.");
		this.markedSuccessful = true;
	}

	/**
	 * Each call releases the lock hold that its begin kept, so begin and endTransaction calls must
	 * balance.
	 */
	public void endTransaction() {
		if (this.depth == 0 || !this.lock.isHeldByCurrentThread())
			throw new IllegalStateException("Cannot perform this operation because there is no current transaction.");
		try {
			SQLiteTransactionListener listener = this.listeners.remove(this.listeners.size() - 1);
			// Example: outer begin, inner begin, inner end unmarked sets childFailed; the outer
			// level is then marked, yet its end sees commit false, calls onRollback and runs
			// ROLLBACK.
			boolean commit = this.markedSuccessful && !this.childFailed;
			if (listener != null) {
				if (commit) {
					listener.onCommit();
				} else {
					listener.onRollback();
				}
			}
			// An unmarked level spoils every enclosing level up to the outermost.
			if (!this.markedSuccessful) this.childFailed = true;
			this.markedSuccessful = false;
			this.depth--;
			if (this.depth == 0) {
				// SQL runs only when the outermost level ends.
				this.run(commit ? "COMMIT;" : "ROLLBACK;", null, stmt -> null);
			} else {
				this.markedSuccessful = false;
			}
		} finally {
			this.lock.unlock();
		}
	}

	public boolean inTransaction() {
		// True only for the thread that holds the transaction.
		return this.depth > 0 && this.lock.isHeldByCurrentThread();
	}

	@Deprecated
	public boolean yieldIfContended() {
		return false;
	}

	public boolean yieldIfContendedSafely() {
		return false;
	}

	public boolean yieldIfContendedSafely(long sleepAfterYieldDelayMillis) {
		return false;
	}

	public SQLiteStatement compileStatement(String sql) {
		return new SQLiteStatement(this, sql, null);
	}

	public void execSQL(String sql) {
		this.run(sql, null, stmt -> null);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		this.run(sql, bindArgs, stmt -> null);
	}

	/**
	 * There is only the one connection here, so this is the same as execSQL.
	 */
	public void execPerConnectionSQL(String sql, Object[] bindArgs) {
		this.execSQL(sql, bindArgs);
	}

	/**
	 * Prepares and finalizes without stepping, so a syntax error surfaces as a translated
	 * exception and nothing runs; the cancellation signal is unused.
	 */
	public void validateSql(String sql, CancellationSignal cancellationSignal) {
		this.withStatement(sql, null, stmt -> null);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return this.rawQueryWithFactory(null, sql, selectionArgs, null, null);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs, CancellationSignal cancellationSignal) {
		return this.rawQueryWithFactory(null, sql, selectionArgs, null, cancellationSignal);
	}

	public Cursor rawQueryWithFactory(CursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable) {
		return this.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable, null);
	}

	public Cursor rawQueryWithFactory(CursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable, CancellationSignal cancellationSignal) {
		// The query keeps the SQL and arguments; the driver's callbacks do nothing, and its query
		// method returns null.
		SQLiteQuery query = new SQLiteQuery(this, sql, selectionArgs);
		SQLiteCursorDriver driver = new SQLiteCursorDriver() {
			@Override public Cursor query(CursorFactory factory, String[] args) { return null; }
			@Override public void cursorDeactivated() {}
			@Override public void cursorRequeried(Cursor cursor) {}
			@Override public void cursorClosed() {}
			@Override public void setBindArguments(String[] bindArgs) {}
		};
		return cursorFactory != null ? cursorFactory.newCursor(this, driver, editTable, query) : new SQLiteCursor(driver, editTable, query);
	}

	public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
			String limit) {
		return this.rawQuery(SQLiteQueryBuilder.buildQueryString(distinct, table, columns, selection, groupBy, having, orderBy, limit), selectionArgs);
	}

	public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
			String limit, CancellationSignal cancellationSignal) {
		// The cancellation signal is dropped.
		return this.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public Cursor queryWithFactory(CursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		// Unlike query, this passes the table as the edit table.
		return this.rawQueryWithFactory(cursorFactory, SQLiteQueryBuilder.buildQueryString(distinct, table, columns, selection, groupBy, having, orderBy, limit),
				selectionArgs, table);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return this.query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return this.query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		try {
			// Any SQLException becomes -1; insertOrThrow lets it propagate instead.
			return this.insertWithOnConflict(table, nullColumnHack, values, CONFLICT_NONE);
		} catch (SQLException e) {
			return -1;
		}
	}

	public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
		return this.insertWithOnConflict(table, nullColumnHack, values, CONFLICT_NONE);
	}

	public long replace(String table, String nullColumnHack, ContentValues initialValues) {
		try {
			return this.insertWithOnConflict(table, nullColumnHack, initialValues, CONFLICT_REPLACE);
		} catch (SQLException e) {
			return -1;
		}
	}

	public long replaceOrThrow(String table, String nullColumnHack, ContentValues initialValues) {
		return this.insertWithOnConflict(table, nullColumnHack, initialValues, CONFLICT_REPLACE);
	}

	public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
		// Example: CONFLICT_IGNORE with values {name, age} builds "INSERT OR IGNORE  INTO
		// t(name,age) VALUES (?,?)" and binds the two values in the same key order. With no values
		// it builds "INSERT INTO t(hack) VALUES (NULL)" from nullColumnHack.
		StringBuilder sql = new StringBuilder("INSERT").append(CONFLICT[conflictAlgorithm]).append(" INTO ").append(table).append('(');
		Object[] values = null;
		int size = initialValues != null ? initialValues.size() : 0;
		if (size > 0) {
			values = new Object[size];
			int i = 0;
			// Column names are appended as given, with no quoting.
			for (String colName : initialValues.keySet()) {
				sql.append((i > 0) ? "," : "").append(colName);
				values[i++] = initialValues.get(colName);
			}
			sql.append(')').append(" VALUES (");
			for (i = 0; i < size; i++) {
				sql.append((i > 0) ? ",?" : "?");
			}
		} else {
			sql.append(nullColumnHack).append(") VALUES (NULL");
		}
		sql.append(')');
		return new SQLiteStatement(this, sql.toString(), values).executeInsert();
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		// A null or empty where clause deletes every row; whereArgs bind to the clause's
		// placeholders.
		return new SQLiteStatement(this, "DELETE FROM " + table + ((whereClause == null || whereClause.isEmpty()) ? "" : (" WHERE " + whereClause)), whereArgs).executeUpdateDelete();
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return this.updateWithOnConflict(table, values, whereClause, whereArgs, CONFLICT_NONE);
	}

	public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
		// An UPDATE needs at least one SET column.
		if ((values == null) || values.isEmpty()) {
			throw new IllegalArgumentException("Empty values");
		}

		StringBuilder sql = new StringBuilder("UPDATE").append(CONFLICT[conflictAlgorithm]).append(' ').append(table).append(" SET ");

		// move all bind args to one array
		int setValuesSize = values.size();
		// SET values come first, then whereArgs, matching placeholder order: values {a, b} with
		// whereArgs {"5"} give [a, b, "5"] for "UPDATE t SET a=?,b=? WHERE id=?".
		int bindArgsSize = (whereArgs == null) ? setValuesSize : (setValuesSize + whereArgs.length);
		Object[] bindArgs = new Object[bindArgsSize];
		int i = 0;
		for (String colName : values.keySet()) {
			sql.append((i > 0) ? "," : "").append(colName);
			bindArgs[i++] = values.get(colName);
			sql.append("=?");
		}
		if (whereArgs != null) {
			for (i = setValuesSize; i < bindArgsSize; i++) {
				bindArgs[i] = whereArgs[i - setValuesSize];
			}
		}
		if (!((whereClause == null) || whereClause.isEmpty())) {
			sql.append(" WHERE ").append(whereClause);
		}

		return new SQLiteStatement(this, sql.toString(), bindArgs).executeUpdateDelete();
	}

	/**
	 * Cuts a FROM list at whichever of the first space or comma comes first: "foo f, bar" has
	 * space at 3 and comma at 5, giving "foo". A space or comma at position 0 is not cut, and the
	 * whole string is returned.
	 */
	public static String findEditTable(String tables) {
		int spacepos = tables.indexOf(' ');
		int commapos = tables.indexOf(',');

		if ((spacepos > 0) && ((spacepos < commapos) || (commapos < 0))) {
			return tables.substring(0, spacepos);
		} else if ((commapos > 0) && ((commapos < spacepos) || (spacepos < 0))) {
			return tables.substring(0, commapos);
		}
		return tables;
	}

	@Override
	public String toString() {
		return "SQLiteDatabase: " + this.path;
	}
}
