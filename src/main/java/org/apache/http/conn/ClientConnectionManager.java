/*
 * Gives access to a scheme registry, closes connections that are idle past a given time or have
 * expired, and shuts down.
 */
package org.apache.http.conn;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.scheme.SchemeRegistry;

public interface ClientConnectionManager {
    SchemeRegistry getSchemeRegistry();

    void closeIdleConnections(long idletime, TimeUnit tunit);

    void closeExpiredConnections();

    void shutdown();
}
