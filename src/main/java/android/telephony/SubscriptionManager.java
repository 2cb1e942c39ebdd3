/*
 * Subscription lookups answered as if no subscription exists: id checks fail, slot and default ids
 * come back invalid, and the active count is zero.
 */
package android.telephony;

import java.util.List;

public class SubscriptionManager {
    public static final int DEFAULT_SUBSCRIPTION_ID = 0x7FFFFFFF;
    public static final int INVALID_SIM_SLOT_INDEX = -1;
    public static int getSlotIndex(int subscriptionId) {
        return INVALID_SIM_SLOT_INDEX;
    }
    public static int getDefaultSubscriptionId() {
        return INVALID_SUBSCRIPTION_ID;
    }
    public static int getDefaultDataSubscriptionId() {
        return INVALID_SUBSCRIPTION_ID;
    }
    public static final int INVALID_SUBSCRIPTION_ID = -1;
    public static boolean isValidSubscriptionId(int subId) {
        return false;
    }
    /**
     * Returns null rather than an empty list, so callers must null-check before iterating.
     */
    public List<Object> getActiveSubscriptionInfoList() {
        return null;
    }
    public int getActiveSubscriptionInfoCount() {
        return 0;
    }
}
