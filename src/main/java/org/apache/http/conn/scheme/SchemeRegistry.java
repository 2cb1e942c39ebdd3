/*
 * A final class with no fields; it declares only a no-argument constructor.
 */
package org.apache.http.conn.scheme;

public final class SchemeRegistry {
    public SchemeRegistry() {
    }
}
