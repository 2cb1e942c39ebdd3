package android.adservices.topics;

import android.content.Context;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

/**
 * TopicsManager provides APIs for app and ad-SDKs to get the user interest topics for interest-based
 * advertising.
 */
public final class TopicsManager {

  private TopicsManager() {}

  /** Factory method for creating a TopicsManager. */
  public static TopicsManager get(Context context) {
    // The context is ignored. Every call returns a fresh manager with no state.
    return new TopicsManager();
  }

  /**
   * Reports through the callback that AdServices is not available.
   *
   * @param getTopicsRequest the request for PP API to getTopics.
   * @param executor the executor to run callback.
   * @param callback the callback.
   */
  public void getTopics(
      GetTopicsRequest getTopicsRequest,
      Executor executor,
      OutcomeReceiver<GetTopicsResponse, Exception> callback) {
    // The request is never read. Every call ends with an IllegalStateException delivered through
    // the callback.
    unavailable(executor, callback);
  }

  private static <R> void unavailable(
      Executor executor, OutcomeReceiver<R, Exception> callback) {
    // Without a callback there is nobody to tell, so nothing happens.
    if (callback == null) {
      return;
    }

    Runnable runnable =
        () -> {
          callback.onError(new IllegalStateException("AdServices is not available"));
        };

    // Without an executor, the error is delivered on the calling thread before getTopics returns.
    if (executor != null) {
      executor.execute(runnable);
    } else {
      runnable.run();
    }
  }
}
