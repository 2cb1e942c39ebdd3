/*
 * Unchecked exception thrown when a layout cannot be inflated, optionally with its cause.
 */
package android.view;

public class InflateException extends RuntimeException {
    public InflateException(String message) {
        super(message);
    }

    public InflateException(String message, Throwable cause) {
        super(message, cause);
    }
}
