/*
 * Exception for authenticator failures. The two-argument form passes only the name to super and
 * attaches the cause with initCause; the Exception-only form takes the cause's toString as its
 * message, or null when the cause is null.
 */
package android.accounts;

import android.util.AndroidException;

/**
 * Shim for AuthenticatorException, an AndroidException.
 */
public class AuthenticatorException extends AndroidException {
  public AuthenticatorException() {}

  public AuthenticatorException(String name) {
    super(name);
  }

  public AuthenticatorException(String name, Throwable cause) {
    super(name);
    initCause(cause);
  }

  public AuthenticatorException(Exception cause) {
    super(cause != null ? cause.toString() : null);
    initCause(cause);
  }
}
