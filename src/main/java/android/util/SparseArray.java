/*
 * Maps int keys to values, with the keys in ascending order in keys[0..size) and the value for
 * keys[i] at values[i]. get and put binary-search that range, and put shifts later entries right
 * to make room.
 */
package android.util;

import java.util.Arrays;

/**
 * Int keys kept sorted in parallel arrays; lookups are binary searches.
 */
public class SparseArray<E> implements Cloneable {
    private int[] keys = new int[10];
    private Object[] values = new Object[10];
    private int size;

    public SparseArray() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public SparseArray<E> clone() {
        try {
            var copy = (SparseArray<E>) super.clone();
            // Both arrays are copied, so puts on the clone do not change this map, but the stored
            // values are shared by both.
            copy.keys = keys.clone();
            copy.values = values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public E get(int key) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        return i >= 0 ? (E) values[i] : null;
    }

    public void put(int key, E value) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        // ~i turns the negative search result into the insertion point; with keys 2, 5, 9, key 7
        // gives -3, so i is 2 and 9 moves right.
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

    public int size() {
        return size;
    }

    public void clear() {
        // Nulling the values drops their references; keys beyond size are never searched.
        Arrays.fill(values, 0, size, null);
        size = 0;
    }
}
