/*
 * Exception for a cancelled account operation. The constructors that take a cause attach it
 * through initCause; the Exception-only form uses cause.toString() as its message, so a null cause
 * gives a null message and no cause.
 */
package android.accounts;

import android.util.AndroidException;

/**
 * Shim for OperationCanceledException, an AndroidException.
 */
public class OperationCanceledException extends AndroidException {
    public OperationCanceledException() {}

    public OperationCanceledException(String name) {
        super(name);
    }

    public OperationCanceledException(String name, Throwable cause) {
        super(name);
        initCause(cause);
    }

    public OperationCanceledException(Exception cause) {
        super(cause != null ? cause.toString() : null);
        initCause(cause);
    }
}
