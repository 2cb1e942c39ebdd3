/*
 * Describes a link that is always connected over ethernet: every getter returns a constant, so
 * isConnected is true and getType is TYPE_ETHERNET (9) whatever the real state.
 * ConnectivityManager creates instances only when online, so being offline shows up as a null or
 * missing NetworkInfo and not through these values. Writing to a parcel stores nothing.
 */
package android.net;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class NetworkInfo implements Parcelable {

    public enum State {
        CONNECTING,
        CONNECTED,
        SUSPENDED,
        DISCONNECTING,
        DISCONNECTED,
        UNKNOWN
    }

    public enum DetailedState {
        IDLE,
        SCANNING,
        CONNECTING,
        AUTHENTICATING,
        OBTAINING_IPADDR,
        CONNECTED,
        SUSPENDED,
        DISCONNECTING,
        DISCONNECTED,
        FAILED,
        BLOCKED,
        VERIFYING_POOR_LINK,
        CAPTIVE_PORTAL_CHECK
    }

    public boolean isConnectedOrConnecting() {
        return true;
    }

    public boolean isConnected() {
        return true;
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isRoaming() {
        return false;
    }

    public int getType() {
        // This agrees with ConnectivityManager.getNetworkInfo(int), which returns info only for
        // this type.
        return ConnectivityManager.TYPE_ETHERNET;
    }

    public int getSubtype() {
        return 0;
    }

    public String getSubtypeName() {
        return "";
    }

    public String getTypeName() {
        return "ETHERNET";
    }

    public String getExtraInfo() {
        return null;
    }

    public boolean isFailover() {
        return false;
    }

    public DetailedState getDetailedState() {
        // This agrees with getState returning CONNECTED.
        return DetailedState.CONNECTED;
    }

    public State getState() {
        return State.CONNECTED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
