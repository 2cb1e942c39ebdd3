/*
 * Stands in for ad selection without ever producing a result. get builds a new instance on each
 * call and ignores the context. selectAds and reportImpression ignore their request and hand the
 * receiver to the shared unavailable helper, which always reports failure.
 */
package android.adservices.adselection;

import android.content.Context;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

/** Shim for {@code android.adservices.adselection.AdSelectionManager} */
@SuppressWarnings("unused")
public class AdSelectionManager {
    private AdSelectionManager() {}

    /**
     * Create the AdSelectionManager.
     *
     * @param context The {@link Context}.
     * @return The {@link AdSelectionManager}.
     */
    public static AdSelectionManager get(Context context) {
        return new AdSelectionManager();
    }

    /** Reports that ad selection is unavailable. */
    public void selectAds(
            AdSelectionConfig adSelectionConfig,
            Executor executor,
            OutcomeReceiver<AdSelectionOutcome, Exception> outcomeReceiver) {
        unavailable(executor, outcomeReceiver);
    }

    /** Reports that impression reporting is unavailable. */
    public void reportImpression(
            ReportImpressionRequest reportImpressionRequest,
            Executor executor,
            OutcomeReceiver<Object, Exception> outcomeReceiver) {
        unavailable(executor, outcomeReceiver);
    }

    /**
     * Delivers an IllegalStateException to the receiver's onError. A null receiver means nothing
     * happens. With no executor, the error is delivered on the caller's thread before this method
     * returns.
     */
    private static <R> void unavailable(Executor executor, OutcomeReceiver<R, Exception> callback) {
        if (callback == null) {
            return;
        }
        // Wrapping the failure in one Runnable lets the executor branch and the direct-call branch
        // share the same error path.
        final Runnable callbackFailure =
                () -> callback.onError(new IllegalStateException("AdServices is not available"));
        if (executor != null) {
            executor.execute(callbackFailure);
        } else {
            callbackFailure.run();
        }
    }
}
