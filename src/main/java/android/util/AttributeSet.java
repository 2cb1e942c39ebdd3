/*
 * Reads the attributes of one element, either by position (below getAttributeCount) or by
 * namespace and name. The typed getters take a default value as their last argument.
 */
package android.util;

public interface AttributeSet {
    int getAttributeCount();

    String getAttributeName(int index);

    String getAttributeValue(int index);

    String getAttributeValue(String namespace, String name);

    String getPositionDescription();

    int getAttributeNameResource(int index);

    boolean getAttributeBooleanValue(String namespace, String attribute, boolean defaultValue);

    int getAttributeResourceValue(String namespace, String attribute, int defaultValue);

    int getAttributeIntValue(String namespace, String attribute, int defaultValue);

    float getAttributeFloatValue(String namespace, String attribute, float defaultValue);

    boolean getAttributeBooleanValue(int index, boolean defaultValue);

    int getStyleAttribute();
}
