package android.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Column values for an insert or update; values keep the boxed type they were put as.
 */
public final class ContentValues implements Parcelable {
    private final HashMap<String, Object> values;

    public ContentValues() {
        values = new HashMap<>(8);
    }

    public ContentValues(int size) {
        values = new HashMap<>(size);
    }

    public ContentValues(ContentValues from) {
        values = new HashMap<>(from.values);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, Byte value) {
        values.put(key, value);
    }

    public void put(String key, Short value) {
        values.put(key, value);
    }

    public void put(String key, Integer value) {
        values.put(key, value);
    }

    public void put(String key, Long value) {
        values.put(key, value);
    }

    public void put(String key, Float value) {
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

    public void putAll(ContentValues other) {
        values.putAll(other.values);
    }

    public void putNull(String key) {
        values.put(key, null);
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void remove(String key) {
        values.remove(key);
    }

    public void clear() {
        values.clear();
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getAsString(String key) {
        var v = values.get(key);
        return v != null ? v.toString() : null;
    }

    /** Numbers convert; text parses; anything else gives null, as on Android. */
    private Number number(String key) {
        var v = values.get(key);
        if (v instanceof Number n) return n;
        if (v instanceof CharSequence s) {
            try {
                return Double.valueOf(s.toString());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public Long getAsLong(String key) {
        var v = values.get(key);
        if (v instanceof CharSequence s) {
            try {
                return Long.valueOf(s.toString());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        var n = number(key);
        return n != null ? n.longValue() : null;
    }

    public Integer getAsInteger(String key) {
        var n = getAsLong(key);
        return n != null ? n.intValue() : null;
    }

    public Short getAsShort(String key) {
        var n = getAsLong(key);
        return n != null ? n.shortValue() : null;
    }

    public Byte getAsByte(String key) {
        var n = getAsLong(key);
        return n != null ? n.byteValue() : null;
    }

    public Double getAsDouble(String key) {
        var n = number(key);
        return n != null ? n.doubleValue() : null;
    }

    public Float getAsFloat(String key) {
        var n = number(key);
        return n != null ? n.floatValue() : null;
    }

    public Boolean getAsBoolean(String key) {
        var v = values.get(key);
        if (v instanceof Boolean b) return b;
        if (v instanceof CharSequence s) return Boolean.valueOf(s.toString()) || "1".equals(s.toString());
        if (v instanceof Number n) return n.intValue() != 0;
        return null;
    }

    public byte[] getAsByteArray(String key) {
        return values.get(key) instanceof byte[] b ? b : null;
    }

    public Set<Map.Entry<String, Object>> valueSet() {
        return values.entrySet();
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContentValues c && c.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        var b = new StringBuilder();
        for (var e : values.entrySet()) b.append(b.length() > 0 ? " " : "").append(e.getKey()).append('=').append(e.getValue());
        return b.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeMap(values);
    }

    @SuppressWarnings("unchecked")
    public static final Creator<ContentValues> CREATOR = new Creator<>() {
        public ContentValues createFromParcel(Parcel in) {
            var c = new ContentValues();
            in.readMap(c.values, null);
            return c;
        }

        public ContentValues[] newArray(int size) {
            return new ContentValues[size];
        }
    };
}
