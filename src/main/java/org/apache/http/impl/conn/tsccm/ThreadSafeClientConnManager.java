/*
 * Connection manager whose constructor requires non-null HTTP parameters and keeps the supplied
 * scheme registry for getSchemeRegistry to return.
 */
package org.apache.http.impl.conn.tsccm;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.HttpParams;

public class ThreadSafeClientConnManager implements ClientConnectionManager {
    protected final SchemeRegistry schemeRegistry;

    public ThreadSafeClientConnManager(HttpParams params, SchemeRegistry schreg) {
        // Only params is checked; a null scheme registry is stored as given and later returned
        // unchanged by getSchemeRegistry.
        if (params == null) {
            throw new IllegalArgumentException("HTTP parameters may not be null");
        }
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

    public int getConnectionsInPool() {
        return 0;
    }
}
