/*
 * Gives the measurement calls an implementation with no service behind it. get ignores its context
 * and returns a new instance on each call. Every registration call and deleteRegistrations ignores
 * its arguments other than executor and receiver and reports an IllegalStateException through
 * unavailable. getMeasurementApiStatus is the only call that reports a result, and that result is
 * always the disabled state.
 */
package android.adservices.measurement;

import android.content.Context;
import android.net.Uri;
import android.os.OutcomeReceiver;
import android.view.InputEvent;

import java.util.concurrent.Executor;

public class MeasurementManager {
    /**
     * Status codes passed to getMeasurementApiStatus receivers: 0 for disabled, 1 for enabled.
     */
    public static final int MEASUREMENT_API_STATE_DISABLED = 0;
    public static final int MEASUREMENT_API_STATE_ENABLED = 1;

    private MeasurementManager() {
    }

    public static MeasurementManager get(Context context) {
        return new MeasurementManager();
    }

    public void registerSource(
            Uri attributionSrc,
            InputEvent inputEvent,
            Executor executor,
            OutcomeReceiver<Object, Exception> receiver
    ) {
        unavailable(executor, receiver);
    }

    public void registerTrigger(
            Uri trigger,
            Executor executor,
            OutcomeReceiver<Object, Exception> receiver
    ) {
        unavailable(executor, receiver);
    }

    public void registerWebSource(
            WebSourceRegistrationRequest request,
            Executor executor,
            OutcomeReceiver<Object, Exception> receiver
    ) {
        unavailable(executor, receiver);
    }

    public void registerWebTrigger(
            WebTriggerRegistrationRequest request,
            Executor executor,
            OutcomeReceiver<Object, Exception> receiver
    ) {
        unavailable(executor, receiver);
    }

    public void deleteRegistrations(
            DeletionRequest request,
            Executor executor,
            OutcomeReceiver<Object, Exception> receiver
    ) {
        unavailable(executor, receiver);
    }

    public void getMeasurementApiStatus(
            Executor executor,
            OutcomeReceiver<Integer, Exception> receiver
    ) {
        // Unlike unavailable, this does not handle a null executor or receiver: it always
        // dispatches through the executor and delivers 0 through onResult, not an error.
        executor.execute(() -> receiver.onResult(MEASUREMENT_API_STATE_DISABLED));
    }

    /**
     * A null receiver makes this a no-op. With an executor, the error is posted through it;
     * without one, it is delivered synchronously on the caller's thread.
     */
    private static <R> void unavailable(
            Executor executor,
            OutcomeReceiver<R, Exception> receiver
    ) {
        if (receiver == null) {
            return;
        }

        final var callback = (Runnable) () -> receiver.onError(new IllegalStateException("AdServices is not available"));

        if (executor != null) {
            executor.execute(callback);
        } else {
            callback.run();
        }
    }
}
