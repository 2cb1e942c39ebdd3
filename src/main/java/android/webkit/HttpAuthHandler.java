package android.webkit;

import android.os.Handler;

/**
 * HTTP authentication request.
 *
 * <p>When an HTTP server requests authentication via a 401 response code, this class represents
 * that request.
 */
public class HttpAuthHandler extends Handler {
    /**
     * Package-private, so only this package creates handlers; cancel and proceed ignore their
     * arguments.
     */
    HttpAuthHandler() {
        // No-op constructor
    }

    /**
     * No credentials are stored, so this is always false.
     */
    public boolean useHttpAuthUsernamePassword() {
        return false;
    }

    /** Cancels the authentication request. */
    public void cancel() {
        // No-op
    }

    /**
     * Proceeds with the authentication credentials.
     *
     * @param username The username.
     * @param password The password.
     */
    public void proceed(String username, String password) {
        // No-op
    }
}
