package android.media.tv;

/**
 * Input states are plain ints, with connected as 0, standby as 1 and disconnected as 2, so compare
 * against the named constants.
 */
public final class TvInputManager {

    /** Signals that a TV input device has been connected but not yet used. */
    public static final int INPUT_STATE_CONNECTED_STANDBY = 1;

    /** Signals that a TV input device has been connected and in use. */
    public static final int INPUT_STATE_CONNECTED = 0;

    /** Signals that a TV input device has been disconnected. */
    public static final int INPUT_STATE_DISCONNECTED = 2;

    public static final String ACTION_SETUP_INPUTS = "android.media.tv.action.SETUP_INPUTS";

    /**
     * Always false, so callers behave as if parental controls are off.
     */
    public boolean isParentalControlsEnabled() {
        return false;
    }

    /**
     * Returns the current state for a given TV input.
     *
     * @param inputId The id of the TV input.
     * @return Always {@link #INPUT_STATE_DISCONNECTED}.
     */
    public int getInputState(String inputId) {
        return INPUT_STATE_DISCONNECTED;
    }
}
