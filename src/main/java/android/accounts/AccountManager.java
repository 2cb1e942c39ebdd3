/*
 * Stands in for the account manager with no accounts at all. get hands out one shared instance,
 * and both account queries return a new empty array. The feature query returns a future that is
 * already finished and holds an empty array. Token invalidation does nothing.
 */
package android.accounts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Stub for AccountManager that reports no accounts.
 */
public class AccountManager {
  public static final String KEY_ACCOUNT_NAME = "authAccount";
  public static final String KEY_ACCOUNT_TYPE = "accountType";
  public static final String KEY_AUTHTOKEN = "authtoken";
  public static final String KEY_INTENT = "intent";
  public static final String KEY_ERROR_CODE  = "errorCode";
  public static final String KEY_ERROR_MESSAGE= "errorMessage";

  /**
   * Created eagerly and returned by every call to get, whatever context is passed.
   */
  private static final AccountManager INSTANCE = new AccountManager();

  @SuppressWarnings("unused")
  public static AccountManager get(Context context) {
    return INSTANCE;
  }

  public Account[] getAccounts() {
    return new Account[0];
  }

  public Account[] getAccountsByType(String accountType) {
    return new Account[0];
  }

  public AccountManagerFuture<Account[]> getAccountsByTypeAndFeatures(String accountType,
      String[] features, AccountManagerCallback<Account[]> callback,
      Handler handler) {
    Done<Account[]> future = new Done<>(new Account[0]);
    // With no callback, the caller can only read the result through the returned future.
    if (callback != null) {
      // The callback is posted to the given handler's looper, or to the main looper when handler
      // is null, so it runs later on that looper's thread and not inside this call.
      Handler called = new Handler(handler != null
          ? handler.getLooper()
          : Looper.getMainLooper());
      called.post(() -> callback.run(future));
    }
    return future;
  }

  public void invalidateAuthToken(String accountType, String authToken) {}

  /**
   * A future that is complete from the moment it is built: it cannot be cancelled and never waits.
   */
  private static final class Done<V> implements android.accounts.AccountManagerFuture<V> {
    private final V result;

    Done(V result) {
      this.result = result;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
      return false;
    }

    @Override
    public boolean isCancelled() {
      return false;
    }

    @Override
    public boolean isDone() {
      return true;
    }

    @Override
    public V getResult() {
      return result;
    }

    /**
     * The timed form also returns at once and ignores the timeout and unit.
     */
    @Override
    public V getResult(long timeout, TimeUnit unit) {
      return result;
    }
  }

  @SuppressWarnings("unused")
  private AccountManager() {}
}
