/*
 * Single-method callback that is handed the AccountManagerFuture it is waiting on.
 */
package android.accounts;

public interface AccountManagerCallback<V> {
    void run(AccountManagerFuture<V> future);
}
