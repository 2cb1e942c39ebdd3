package org.apache.http.cookie;

public class MalformedCookieException extends Exception {
    public MalformedCookieException() {
    }

    public MalformedCookieException(String message) {
        super(message);
    }
}
