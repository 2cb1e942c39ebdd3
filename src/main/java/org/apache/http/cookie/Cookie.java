/*
 * Read-only cookie data: name, value, domain, path and the secure flag.
 */
package org.apache.http.cookie;

public interface Cookie {
    String getName();

    String getValue();

    String getDomain();

    String getPath();

    boolean isSecure();
}
