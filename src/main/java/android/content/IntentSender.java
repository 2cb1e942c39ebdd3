package android.content;

import android.util.AndroidException;

/**
 * No intent senders exist in this runtime (ContextImpl refuses to start one); only the type and
 * its exception are needed.
 */
public class IntentSender {
    private IntentSender() {
    }

    public static class SendIntentException extends AndroidException {
        public SendIntentException(String name) {
            super(name);
        }
    }
}
