/*
 * Telephony queries answered as for a device with no radio and no SIM: identifier getters throw
 * SecurityException, other getters return fixed none, absent, unknown, idle, empty or null values,
 * and listener registration does nothing. Per-subscription views return the same object, and cell
 * info requests deliver an empty list through the caller's executor.
 */
package android.telephony;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TelephonyManager {

    public static final int PHONE_TYPE_NONE = 0;
    public static final int PHONE_TYPE_GSM = 1;
    public static final int PHONE_TYPE_CDMA = 2;
    public static final int PHONE_TYPE_SIP = 3;

    public static final int SIM_STATE_UNKNOWN = 0;
    public static final int SIM_STATE_ABSENT = 1;
    public static final int SIM_STATE_READY = 5;

    public static final int NETWORK_TYPE_UNKNOWN = 0;

    public static final int DATA_ACTIVITY_NONE = 0x00000000;

    public static final int DATA_DISCONNECTED = 0;

    public static final int CALL_STATE_IDLE = 0;

    public static abstract class CellInfoCallback {
        public abstract void onCellInfo(List<Object> cellInfo);
        public void onError(int errorCode, Throwable detail) {}
        public static final int ERROR_TIMEOUT = 1;
        public static final int ERROR_MODEM_ERROR = 2;
    }

    /**
     * A new exception is built for each throw; the message embeds the calling uid from
     * android.os.Process.myUid() and begins with getDeviceId for every caller, including getImei
     * and getSubscriberId.
     */
    private static SecurityException noPermission() {
        return new SecurityException(
                "getDeviceId: The user " + android.os.Process.myUid()
                        + " does not meet the requirements to access device identifiers.");
    }

    public String getDeviceId() {
        throw noPermission();
    }

    public String getDeviceId(int slotIndex) {
        throw noPermission();
    }

    public String getImei() {
        throw noPermission();
    }

    public String getImei(int slotIndex) {
        throw noPermission();
    }

    public String getSubscriberId() {
        throw noPermission();
    }

    /**
     * Returns null, while the operator and country getters below return empty strings, so callers
     * must null-check this one.
     */
    public String getLine1Number() {
        return null;
    }

    public int getPhoneType() {
        return PHONE_TYPE_NONE;
    }

    public int getSimState() {
        return SIM_STATE_ABSENT;
    }

    public int getSimState(int slotId) {
        return SIM_STATE_ABSENT;
    }

    public String getSimOperator() {
        return "";
    }

    public String getSimOperatorName() {
        return "";
    }

    public String getSimCountryIso() {
        return "";
    }

    public String getNetworkOperator() {
        return "";
    }

    public String getNetworkOperatorName() {
        return "";
    }

    public String getNetworkCountryIso() {
        return "";
    }

    public int getNetworkType() {
        return NETWORK_TYPE_UNKNOWN;
    }

    public boolean isNetworkRoaming() {
        return false;
    }

    public boolean hasIccCard() {
        return false;
    }

    public boolean isVoiceCapable() {
        return false;
    }

    public boolean isSmsCapable() {
        return false;
    }

    /**
     * Null rather than an object, so callers must check before calling getLevel on it.
     */
    public SignalStrength getSignalStrength() {
        return null;
    }

    public int getDataNetworkType() {
        return NETWORK_TYPE_UNKNOWN;
    }

    public int getDataActivity() {
        return DATA_ACTIVITY_NONE;
    }

    public int getDataState() {
        return DATA_DISCONNECTED;
    }

    public int getCallState() {
        return CALL_STATE_IDLE;
    }

    public int getSubscriptionId() {
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    /**
     * Zero, so a loop over slot indices below getPhoneCount() runs no iterations.
     */
    public int getPhoneCount() {
        return 0;
    }

    /**
     * Ignores subId and returns this instance, so per-subscription queries give the same answers
     * as the default view.
     */
    public TelephonyManager createForSubscriptionId(int subId) {
        return this;
    }

    /**
     * The callback runs on the given executor rather than the calling thread, with a new empty
     * list per request; onError is never invoked here.
     */
    public void requestCellInfoUpdate(Executor executor, final CellInfoCallback callback) {
        executor.execute(() -> {
            callback.onCellInfo(new ArrayList<>());
        });
    }

    @Deprecated
    public void listen(PhoneStateListener listener, int events) {
    }
}
