/*
 * An immutable header with a required name and an optional value. getElements parses the value
 * with BasicHeaderElement on every call, so no result is cached.
 */
package org.apache.http.message;

import org.apache.http.Header;
import org.apache.http.HeaderElement;

public class BasicHeader implements Header, Cloneable {
    private final String name;
    private final String value;

    public BasicHeader(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public HeaderElement[] getElements() {
        return BasicHeaderElement.parse(this.value);
    }

    public String toString() {
        // A null value prints nothing after the colon, for example "Accept: ".
        return this.name + ": " + (this.value != null ? this.value : "");
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
