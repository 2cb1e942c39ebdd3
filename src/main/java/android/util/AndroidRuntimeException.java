/*
 * An unchecked exception; the constructor with no arguments leaves the message null.
 */
package android.util;

public class AndroidRuntimeException extends RuntimeException {
    public AndroidRuntimeException() {
    }

    public AndroidRuntimeException(String name) {
        super(name);
    }
}
