/*
 * Header element holding a name, optional value and parameter pairs. parse splits a header value
 * on commas into elements and each element on semicolons. pair then trims each segment, splits it
 * at the first '=' and strips one layer of surrounding quotes.
 */
package org.apache.http.message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;

public class BasicHeaderElement implements HeaderElement, Cloneable {
    private final String name;
    private final NameValuePair[] parameters;
    private final String value;

    public BasicHeaderElement(String name, String value) {
        this(name, value, null);
    }

    public BasicHeaderElement(String name, String value, NameValuePair[] parameters) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
        // A null array becomes an empty one so the parameter accessors never meet null.
        if (parameters != null) {
            this.parameters = parameters;
        } else {
            this.parameters = new NameValuePair[0];
        }
    }

    static HeaderElement[] parse(String headerValue) {
        if (headerValue == null) {
            return new HeaderElement[0];
        }
        List<HeaderElement> elements = new ArrayList();
        for (String headerElement : headerValue.split(",")) {
            String[] parts = headerElement.split(";");
            // A blank first segment drops the element; blank parameter segments are skipped. `a=1;
            // q="x", b` gives element a with value "1" and parameter q="x", then element b with a
            // null value.
            NameValuePair headerNameValuePair = pair(parts[0]);
            if (headerNameValuePair != null) {
                List<NameValuePair> parameters = new ArrayList();
                for (int i = 1; i < parts.length; i++) {
                    NameValuePair pair = pair(parts[i]);
                    if (pair != null) {
                        parameters.add(pair);
                    }
                }
                elements.add(new BasicHeaderElement(headerNameValuePair.getName(), headerNameValuePair.getValue(), parameters.toArray(new NameValuePair[0])));
            }
        }
        return elements.toArray(new HeaderElement[0]);
    }

    private static NameValuePair pair(String str) {
        String trimmed = str.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        int i = trimmed.indexOf('=');
        if (i < 0) {
            return new BasicNameValuePair(trimmed, null);
        }
        String paramValue = trimmed.substring(i + 1).trim();
        // Quotes are stripped only when both ends hold one and the length is at least two, so a
        // lone '"' stays.
        if (paramValue.length() >= 2 && paramValue.startsWith("\"") && paramValue.endsWith("\"")) {
            paramValue = paramValue.substring(1, paramValue.length() - 1);
        }
        return new BasicNameValuePair(trimmed.substring(0, i).trim(), paramValue);
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public NameValuePair[] getParameters() {
        return this.parameters.clone();
    }

    public int getParameterCount() {
        return this.parameters.length;
    }

    public NameValuePair getParameter(int index) {
        // An index outside 0 to getParameterCount()-1 throws ArrayIndexOutOfBoundsException.
        return this.parameters[index];
    }

    public NameValuePair getParameterByName(String name) {
        for (NameValuePair parameter : this.parameters) {
            // The first case-insensitive match wins; a null name matches nothing, so null is
            // returned.
            if (parameter.getName().equalsIgnoreCase(name)) {
                return parameter;
            }
        }
        return null;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
