package android.text.method;

public interface KeyListener {
    /**
     * The EditorInfo input type the view takes on with this listener.
     */
    int getInputType();
}
