/*
 * A header's raw value string, and that value parsed into elements.
 */
package org.apache.http;

public interface Header {
    String getValue();

    HeaderElement[] getElements();
}
