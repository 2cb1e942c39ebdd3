/*
 * Unchecked exception for invalid parcelable data.
 */
package android.os;

import android.util.AndroidRuntimeException;

public class BadParcelableException extends AndroidRuntimeException {
  public BadParcelableException(String msg) {
    super(msg);
  }

  public BadParcelableException() {
    super();
  }

  /**
   * With a cause, the message is the cause's toString, or null when the cause is null.
   */
  public BadParcelableException(Exception cause) {
    super(cause != null ? cause.toString() : null);
    initCause(cause);
  }

  public BadParcelableException(String message, Throwable cause) {
    super(message);
    initCause(cause);
  }
}
