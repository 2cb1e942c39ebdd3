package android.adservices.adid;

import android.content.Context;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

/** Shim for {@code android.adservices.adid.AdIdManager}. */
@SuppressWarnings("unused")
public class AdIdManager {

    private AdIdManager() {}

    /**
     * Create the AdIdManager.
     *
     * @param context The {@link Context}.
     * @return The {@link AdIdManager}.
     */
    public static AdIdManager get(Context context) {
        // Each call returns a new instance; it holds no state and the context is not used.
        return new AdIdManager();
    }

    /** Reports that the AdId is unavailable. */
    public void getAdId(Executor executor, OutcomeReceiver<AdId, Exception> callback) {
        unavailable(executor, callback);
    }

    /**
     * This always fails with IllegalStateException. A null callback means there is nobody to tell,
     * so it simply returns. With a null executor, the callback runs synchronously on the calling
     * thread.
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
