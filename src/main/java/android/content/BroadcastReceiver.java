package android.content;

import android.os.Bundle;

/**
 * Receives broadcasts on the main thread (or a registration's handler). Manifest receivers and
 * the result receiver of an ordered broadcast get a PendingResult.
 */
public abstract class BroadcastReceiver {
    private PendingResult pendingResult;

    public BroadcastReceiver() {
    }

    public abstract void onReceive(Context context, Intent intent);

    /**
     * A broadcast's result. Receivers here are not ordered, so it only carries the initial result
     * to an ordered broadcast's result receiver.
     */
    public static class PendingResult {
        private int resultCode;
        private String resultData;
        private Bundle resultExtras;
        private boolean finished;

        public PendingResult() {
        }

        public final void setResult(int code, String data, Bundle extras) {
            resultCode = code;
            resultData = data;
            resultExtras = extras;
        }

        public final void finish() {
            if (finished) throw new IllegalStateException("snx: broadcast already finished");
            finished = true;
        }
    }

    /** Hands the result to the caller, who finishes it later from any thread. */
    public final PendingResult goAsync() {
        var result = pendingResult;
        pendingResult = null;
        return result;
    }

    public final void setPendingResult(PendingResult result) {
        pendingResult = result;
    }
}
