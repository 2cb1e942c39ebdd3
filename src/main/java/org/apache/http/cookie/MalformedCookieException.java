/*
 * Checked exception carrying a message, declared by CookieSpec's parse and validate.
 */
package org.apache.http.cookie;

public class MalformedCookieException extends Exception {
    public MalformedCookieException(String message) {
        super(message);
    }
}
