/*
 * A read-only pair of a name string and a value string.
 */
package org.apache.http;

public interface NameValuePair {
    String getName();

    String getValue();
}
