package android.view;

/** The window has no system bars or cutouts here, so its insets are empty and never consumed. */
public final class WindowInsets {
    private WindowInsets() {
    }

    public boolean isConsumed() {
        return false;
    }
}
