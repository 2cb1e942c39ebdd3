package android.util;

import java.util.Arrays;

/**
 * Int keys kept ascending in parallel arrays.
 */
public class SparseBooleanArray implements Cloneable {
    private int[] keys;
    private boolean[] values;
    private int size;

    public SparseBooleanArray() {
        this(10);
    }

    public SparseBooleanArray(int initialCapacity) {
        keys = new int[Math.max(initialCapacity, 1)];
        values = new boolean[keys.length];
    }

    @Override
    public SparseBooleanArray clone() {
        try {
            var copy = (SparseBooleanArray) super.clone();
            copy.keys = keys.clone();
            copy.values = values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public boolean get(int key) {
        return get(key, false);
    }

    public boolean get(int key, boolean valueIfKeyNotFound) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        return i >= 0 ? values[i] : valueIfKeyNotFound;
    }

    public void put(int key, boolean value) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        i = ~i;
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        System.arraycopy(keys, i, keys, i + 1, size - i);
        System.arraycopy(values, i, values, i + 1, size - i);
        keys[i] = key;
        values[i] = value;
        size++;
    }

    public void append(int key, boolean value) {
        put(key, value);
    }

    public void delete(int key) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        if (i >= 0) {
            System.arraycopy(keys, i + 1, keys, i, size - i - 1);
            System.arraycopy(values, i + 1, values, i, size - i - 1);
            size--;
        }
    }

    public int size() {
        return size;
    }

    public int keyAt(int index) {
        return keys[index];
    }

    public boolean valueAt(int index) {
        return values[index];
    }

    public int indexOfKey(int key) {
        return Math.max(-1, Arrays.binarySearch(keys, 0, size, key));
    }

    public void clear() {
        size = 0;
    }

    @Override
    public String toString() {
        var b = new StringBuilder("{");
        for (int i = 0; i < size; i++) b.append(i > 0 ? ", " : "").append(keys[i]).append('=').append(values[i]);
        return b.append('}').toString();
    }
}
