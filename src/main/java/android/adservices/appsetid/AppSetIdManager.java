package android.adservices.appsetid;

import android.content.Context;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

/** Shim for {@code android.adservices.appsetid.AppSetIdManager} */
@SuppressWarnings("unused")
public class AppSetIdManager {
  private AppSetIdManager() {}

  /**
   * Create the AppSetIdManager.
   *
   * @param context The {@link Context}.
   * @return The {@link AppSetIdManager}.
   */
  public static AppSetIdManager get(Context context) {
    // Each call returns a fresh instance that keeps no state; the context is unused.
    return new AppSetIdManager();
  }

  /** Reports that the AppSetId is unavailable. */
  public void getAppSetId(
      Executor executor, OutcomeReceiver<AppSetId, Exception> callback) {
    unavailable(executor, callback);
  }

  /**
   * The only outcome is onError with IllegalStateException. It does nothing when callback is null.
   * When executor is null, the callback runs inline on the current thread.
   */
  private static <R> void unavailable(Executor executor, OutcomeReceiver<R, Exception> callback) {
    if (callback == null) {
      return;
    }
    final Runnable callbackFailure =
        () -> callback.onError(new IllegalStateException("AdServices is not available"));
    if (executor != null) {
      executor.execute(callbackFailure);
    } else {
      callbackFailure.run();
    }
  }
}
