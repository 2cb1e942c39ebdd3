package android.content;

import android.os.Bundle;

/**
 * Receives broadcasts on the main thread (or a registration's handler). Manifest receivers get a
 * PendingResult so goAsync works; its finish has nothing to report back to.
 */
public abstract class BroadcastReceiver {
    private PendingResult pendingResult;

    public BroadcastReceiver() {
    }

    public abstract void onReceive(Context context, Intent intent);

    /** Ordered-broadcast state; broadcasts here are delivered unordered, so it is only held. */
    public static class PendingResult {
        private int resultCode;
        private String resultData;
        private Bundle resultExtras;
        private boolean abort;
        private boolean finished;

        public PendingResult() {
        }

        public final void setResultCode(int code) {
            resultCode = code;
        }

        public final int getResultCode() {
            return resultCode;
        }

        public final void setResultData(String data) {
            resultData = data;
        }

        public final String getResultData() {
            return resultData;
        }

        public final Bundle getResultExtras(boolean makeMap) {
            if (resultExtras == null && makeMap) resultExtras = new Bundle();
            return resultExtras;
        }

        public final void setResult(int code, String data, Bundle extras) {
            resultCode = code;
            resultData = data;
            resultExtras = extras;
        }

        public final void abortBroadcast() {
            abort = true;
        }

        public final boolean getAbortBroadcast() {
            return abort;
        }

        public final void clearAbortBroadcast() {
            abort = false;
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

    public final PendingResult getPendingResult() {
        return pendingResult;
    }

    public final boolean isOrderedBroadcast() {
        return false;
    }

    public final boolean isInitialStickyBroadcast() {
        return false;
    }

    public final void setResultCode(int code) {
        if (pendingResult != null) pendingResult.setResultCode(code);
    }

    public final int getResultCode() {
        return pendingResult != null ? pendingResult.getResultCode() : 0;
    }

    public final void setResultData(String data) {
        if (pendingResult != null) pendingResult.setResultData(data);
    }

    public final String getResultData() {
        return pendingResult != null ? pendingResult.getResultData() : null;
    }

    public final Bundle getResultExtras(boolean makeMap) {
        return pendingResult != null ? pendingResult.getResultExtras(makeMap) : null;
    }

    public final void setResult(int code, String data, Bundle extras) {
        if (pendingResult != null) pendingResult.setResult(code, data, extras);
    }

    public final void abortBroadcast() {
        if (pendingResult != null) pendingResult.abortBroadcast();
    }

    public final boolean getAbortBroadcast() {
        return pendingResult != null && pendingResult.getAbortBroadcast();
    }

    public final void clearAbortBroadcast() {
        if (pendingResult != null) pendingResult.clearAbortBroadcast();
    }
}
