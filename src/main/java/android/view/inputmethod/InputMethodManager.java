package android.view.inputmethod;

/** Keys come from the host's keyboard; there is no soft input method. */
public final class InputMethodManager {
    public InputMethodManager() {
    }
}
