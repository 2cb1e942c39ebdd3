/*
 * An IOException subclass that is final and is built only with a message string.
 */
package android.util;

import java.io.IOException;

public final class MalformedJsonException extends IOException {
    public MalformedJsonException(String message) {
        super(message);
    }
}
