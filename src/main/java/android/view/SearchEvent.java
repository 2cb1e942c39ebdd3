package android.view;

/**
 * Holds the input device associated with a search operation.
 */
public class SearchEvent {
    /**
     * The device is stored as given, so a null device is kept and returned unchanged.
     */
    private final InputDevice mDevice;

    /**
     * Create a new search event with the specified input device.
     *
     * @param device The input device that generated the event.
     */
    public SearchEvent(InputDevice device) {
        mDevice = device;
    }

    /**
     * Gets the input device that generated the event.
     *
     * @return The input device that generated the event.
     */
    public InputDevice getInputDevice() {
        return mDevice;
    }
}
