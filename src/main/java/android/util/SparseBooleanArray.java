/*
 * Maps int keys to booleans, with the keys in ascending order in keys[0..size), and a missing key
 * reads as false. get, put and delete binary-search that range, and keyAt and valueAt read it by
 * position in key order.
 */
package android.util;

import java.util.Arrays;

/**
 * Int keys kept ascending in parallel arrays.
 */
public class SparseBooleanArray {
    private int[] keys;
    private boolean[] values;
    private int size;

    public SparseBooleanArray() {
        this(10);
    }

    public SparseBooleanArray(int initialCapacity) {
        // At least 1, so an array made with capacity 0 still grows when it doubles, since 0 * 2
        // would stay 0.
        keys = new int[Math.max(initialCapacity, 1)];
        values = new boolean[keys.length];
    }

    public boolean get(int key) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        return i >= 0 && values[i];
    }

    public void put(int key, boolean value) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        // This is the insertion point taken from the negative search result; with keys 1, 4, key 3
        // gives -2, so i is 1.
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
            // Shifts the later entries left over the removed one; a key that is not there changes
            // nothing.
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

    public void clear() {
        // The entries stay in the arrays, but they now lie past size, so searches no longer see
        // them.
        size = 0;
    }
}
