/*
 * Checked exception with an optional message for failed date parsing.
 */
package org.apache.http.impl.cookie;

public class DateParseException extends Exception {
    public DateParseException() {
    }

    public DateParseException(String message) {
        super(message);
    }
}
