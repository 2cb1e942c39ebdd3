/*
 * An immutable pair with a required name and an optional value; equality, hashing and the text
 * form are all based on both fields.
 */
package org.apache.http.message;

import java.util.Objects;

import org.apache.http.NameValuePair;

public class BasicNameValuePair implements NameValuePair, Cloneable {
    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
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

    public String toString() {
        // ("a", null) prints "a", and ("a", "1") prints "a=1".
        return this.value == null ? this.name : this.name + "=" + this.value;
    }

    public boolean equals(Object object) {
        // Instances of a subclass can compare equal, and two null values count as equal.
        return object instanceof BasicNameValuePair that && this.name.equals(that.name)
                && Objects.equals(this.value, that.value);
    }

    public int hashCode() {
        // A null value hashes as 0, so ("a", null) hashes to "a".hashCode() * 31.
        return this.name.hashCode() * 31 + Objects.hashCode(this.value);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
