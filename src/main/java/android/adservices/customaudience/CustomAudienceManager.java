/*
 * Gives the custom audience calls an implementation with no service behind it. get ignores its
 * context and returns a new instance on each call, and join and leave ignore their request and
 * pass the caller's executor and receiver to unavailable. unavailable reports an
 * IllegalStateException through the receiver.
 */
package android.adservices.customaudience;

import android.content.Context;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

public class CustomAudienceManager {
    private CustomAudienceManager() {
    }

    public static CustomAudienceManager get(Context context) {
        return new CustomAudienceManager();
    }

    public void joinCustomAudience(
            JoinCustomAudienceRequest request,
            Executor executor,
            OutcomeReceiver<Object, Exception> receiver
    ) {
        unavailable(executor, receiver);
    }

    public void leaveCustomAudience(
            LeaveCustomAudienceRequest request,
            Executor executor,
            OutcomeReceiver<Object, Exception> receiver
    ) {
        unavailable(executor, receiver);
    }

    private static <R> void unavailable(
            Executor executor,
            OutcomeReceiver<R, Exception> receiver
    ) {
        // A null receiver means there is no one to notify, so the call returns silently.
        if (receiver == null) {
            return;
        }

        final var callback = (Runnable) () -> receiver.onError(new IllegalStateException("AdServices is not available"));

        if (executor != null) {
            executor.execute(callback);
        } else {
            // With no executor, onError runs synchronously on the calling thread before the method
            // returns.
            callback.run();
        }
    }
}
