/*
 * One cookie dialect: turns a header into cookies for an origin, validates and matches cookies
 * against an origin, and formats cookies back into headers.
 */
package org.apache.http.cookie;

import java.util.List;

import org.apache.http.Header;

public interface CookieSpec {
    int getVersion();

    List<Cookie> parse(Header header, CookieOrigin origin) throws MalformedCookieException;

    void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException;

    boolean match(Cookie cookie, CookieOrigin origin);

    List<Header> formatCookies(List<Cookie> cookies);

    Header getVersionHeader();
}
