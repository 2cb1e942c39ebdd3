/*
 * Connection manager that stores the scheme registry given to its constructor, without any check,
 * and returns that same instance from getSchemeRegistry.
 */
package org.apache.http.impl.conn;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.HttpParams;

public class SingleClientConnManager implements ClientConnectionManager {
    /**
     * Set once in the constructor and may be null, because no check is made.
     */
    protected final SchemeRegistry schemeRegistry;

    public SingleClientConnManager(HttpParams params, SchemeRegistry schreg) {
        this.schemeRegistry = schreg;
    }

    public SchemeRegistry getSchemeRegistry() {
        return this.schemeRegistry;
    }

    public void closeIdleConnections(long idleTimeout, TimeUnit tunit) {
    }

    public void closeExpiredConnections() {
    }

    public void shutdown() {
    }
}
