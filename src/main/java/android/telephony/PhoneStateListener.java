package android.telephony;

public class PhoneStateListener {
    public static final int LISTEN_NONE = 0;

    public PhoneStateListener() {
    }
}
