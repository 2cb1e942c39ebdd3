/*
 * A mutable cookie built from a required name and an optional value, both fixed for its lifetime.
 * Domain, path, secure flag, comment, expiry, version and a map of extra attributes are set
 * afterwards. clone copies the fields and gives the copy its own attribute map. toString shows
 * name, value, domain, path and expiry.
 */
package org.apache.http.impl.cookie;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class BasicClientCookie implements Cookie, Cloneable {
    private final String name;
    private final String value;
    /**
     * Not final, so clone can put a separate copy of the map here.
     */
    private Map<String, String> attribs = new HashMap<>();
    private String comment;
    private String domain;
    private Date expiryDate;
    private String path;
    private boolean secure;
    private int version;

    public BasicClientCookie(String name, String value) {
        // Only the name is checked; a null value is allowed.
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSecure() {
        return this.secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setAttribute(String name, String value) {
        // Setting the same name again replaces its earlier value.
        this.attribs.put(name, value);
    }

    public Object clone() throws CloneNotSupportedException {
        var clone = (BasicClientCookie) super.clone();
        // super.clone is shallow, so without a fresh map both cookies would share one, and an
        // attribute set on either would show on both.
        clone.attribs = new HashMap<>(this.attribs);
        return clone;
    }

    public String toString() {
        return "[name: " + this.name + "][value: " + this.value + "][domain: " + this.domain
                + "][path: " + this.path + "][expiry: " + this.expiryDate + "]";
    }
}
