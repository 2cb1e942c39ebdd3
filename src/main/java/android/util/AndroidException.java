/*
 * A checked exception; the constructor with no arguments leaves the message null.
 */
package android.util;

public class AndroidException extends Exception {
    public AndroidException() {
    }

    public AndroidException(String name) {
        super(name);
    }
}
