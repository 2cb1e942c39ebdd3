package android.telecom;

/**
 * Only a private constructor exists, so this class cannot be instantiated.
 */
public class TelecomManager {

    /**
     * Private constructor to avoid direct instantiation
     */
    private TelecomManager() {
    }
}
