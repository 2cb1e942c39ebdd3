/*
 * Cookie rules modelled on common browser behaviour. parse turns one header value into a single
 * cookie whose path and domain come from the request origin unless attributes override them.
 * validate rejects a cookie whose domain does not cover the origin host. match checks domain, path
 * and secure flag for a request, and formatCookies joins cookies into one Cookie header; no state
 * is shared between calls.
 */
package org.apache.http.impl.cookie;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.message.BasicHeader;

public class BrowserCompatSpec implements CookieSpec {
    public BrowserCompatSpec(String[] datepatterns) {
    }

    public BrowserCompatSpec() {
    }

    public int getVersion() {
        return 0;
    }

    public List<Cookie> parse(Header header, CookieOrigin origin) throws MalformedCookieException {
        if (header == null || origin == null) {
            throw new IllegalArgumentException("Header and origin may not be null");
        }
        List cookies = new ArrayList();
        String value = header.getValue();
        // A header with no value yields an empty list rather than an error.
        if (value == null) {
            return cookies;
        }
        // The first segment holds name and value and later segments are attributes; an empty value
        // gives one empty segment, which then fails the name check.
        String[] parts = value.split(";");
        int separator = parts[0].indexOf('=');
        // An '=' at index 0 or no '=' at all (index -1) is rejected; "a=b=c" splits at the first
        // '=' into name "a" and value "b=c".
        if (separator <= 0) {
            throw new MalformedCookieException("Cookie name may not be empty");
        }
        String name = parts[0].substring(0, separator).trim();
        String val = parts[0].substring(separator + 1).trim();
        BasicClientCookie cookie = new BasicClientCookie(name, val);
        // The default path is the origin path cut before its last slash: "/x/y/page" gives "/x/y",
        // while "/page" (slash at 0) or a path without a slash gives "/".
        String path = origin.getPath();
        int sep = path.lastIndexOf('/');
        if (sep > 0) {
            path = path.substring(0, sep);
        } else {
            path = "/";
        }
        cookie.setPath(path);
        cookie.setDomain(origin.getHost());
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            int eq = part.indexOf('=');
            // Names are lower-cased with a fixed locale so matching ignores the default locale; an
            // attribute without '=' gets a null value.
            String paramName = (eq >= 0 ? part.substring(0, eq) : part).trim().toLowerCase(Locale.ENGLISH);
            String paramVal = eq >= 0 ? part.substring(eq + 1).trim() : null;
            switch (paramName) {
                case "domain":
                    if (paramVal != null && !paramVal.isEmpty()) {
                        cookie.setDomain(paramVal);
                    }
                    break;
                case "max-age":
                    try {
                        // Seconds from now: "max-age=60" sets expiry to the current time plus
                        // 60000 ms. A missing or non-numeric value makes parseLong throw, and the
                        // expiry is left as it was.
                        cookie.setExpiryDate(new Date(System.currentTimeMillis() + (Long.parseLong(paramVal) * 1000)));
                        break;
                    } catch (NumberFormatException ex) {
                        break;
                    }
                case "comment":
                    cookie.setComment(paramVal);
                    break;
                case "path":
                    if (paramVal != null && !paramVal.isEmpty()) {
                        cookie.setPath(paramVal);
                    }
                    break;
                case "expires":
                    // A date that fails to parse leaves the expiry as it was; when both max-age
                    // and expires succeed, whichever comes later in the header wins.
                    try {
                        if (paramVal != null) {
                            cookie.setExpiryDate(DateUtils.parseDate(paramVal));
                        }
                        break;
                    } catch (DateParseException ex) {
                        break;
                    }
                case "version":
                    try {
                        cookie.setVersion(Integer.parseInt(paramVal));
                        break;
                    } catch (NumberFormatException ex) {
                        break;
                    }
                case "secure":
                    // The attribute's presence alone marks the cookie secure, whatever its value.
                    cookie.setSecure(true);
                    break;
            }
            // Every attribute, recognised or not, is also stored under its lower-cased name with
            // its trimmed value, which may be null.
            cookie.setAttribute(paramName, paramVal);
        }
        cookies.add(cookie);
        return cookies;
    }

    public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
        if (cookie == null || origin == null) {
            throw new IllegalArgumentException("Cookie and origin may not be null");
        }
        String host = origin.getHost().toLowerCase(Locale.ENGLISH);
        String domain = cookie.getDomain();
        if (domain == null) {
            throw new MalformedCookieException("Cookie domain may not be null");
        }
        domain = domain.toLowerCase(Locale.ENGLISH);
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        // The domain, lower-cased and without a leading dot, must equal the host or be a
        // dot-preceded suffix: ".b.c" passes for host "a.b.c" but fails for "xb.c". An empty
        // domain always fails.
        if (domain.isEmpty() || (!host.equals(domain) && !host.endsWith("." + domain))) {
            throw new MalformedCookieException("Illegal domain attribute \"" + cookie.getDomain()
                    + "\". Domain of origin: \"" + origin.getHost() + "\"");
        }
    }

    public boolean match(Cookie cookie, CookieOrigin origin) {
        // Unlike validate, domain and host are compared without lower-casing, and a null domain
        // matches any host.
        String domain = cookie.getDomain();
        String host = origin.getHost();
        if (domain != null) {
            if (domain.startsWith(".")) {
                domain = domain.substring(1);
            }
            if (!host.equals(domain) && !host.endsWith("." + domain)) {
                return false;
            }
        }
        // A null path counts as "/"; the request path must start with the cookie path as a plain
        // string prefix.
        String path = cookie.getPath() != null ? cookie.getPath() : "/";
        if (!origin.getPath().startsWith(path)) {
            return false;
        }
        return !cookie.isSecure() || origin.isSecure();
    }

    public List<Header> formatCookies(List<Cookie> cookies) {
        // Cookies a=1 and b with a null value give "a=1; b="; an empty list still yields one
        // Cookie header with an empty value.
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : cookies) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.getName()).append('=').append(cookie.getValue() != null ? cookie.getValue() : "");
        }
        List headers = new ArrayList();
        headers.add(new BasicHeader("Cookie", sb.toString()));
        return headers;
    }

    public Header getVersionHeader() {
        return null;
    }

    public String toString() {
        return "compatibility";
    }
}
