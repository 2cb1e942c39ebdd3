/*
 * Callbacks for a transaction's start and for its commit or rollback.
 */
package android.database.sqlite;

public interface SQLiteTransactionListener {
    void onBegin();

    void onCommit();

    void onRollback();
}
