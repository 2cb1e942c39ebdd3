/*
 * A string-keyed map of column values. Each put overload stores its argument as given, and readers
 * get it back as an Object to cast by the type it was stored with.
 */
package android.content;

import java.util.HashMap;
import java.util.Set;

/**
 * Column values for an insert or update; values keep the boxed type they were put as.
 */
public final class ContentValues {
    private final HashMap<String, Object> values = new HashMap<>();

    public ContentValues() {
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, Integer value) {
        values.put(key, value);
    }

    public void put(String key, Long value) {
        values.put(key, value);
    }

    public void put(String key, Double value) {
        values.put(key, value);
    }

    public void put(String key, Boolean value) {
        values.put(key, value);
    }

    public void put(String key, byte[] value) {
        values.put(key, value);
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Returns null both for an absent key and for a key put with a null value; keySet tells the
     * two apart.
     */
    public Object get(String key) {
        return values.get(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }
}
