/*
 * An empty interface that declares no methods or constants.
 */
package org.apache.http.params;

public interface HttpParams {
}
