/*
 * Names a value that can be read from an object of type T. Subclasses implement get, and set
 * always throws UnsupportedOperationException naming the property unless a subclass overrides it.
 */
package android.util;

public abstract class Property<T, V> {
    private final String name;

    public Property(Class<V> type, String name) {
        this.name = name;
    }

    public void set(T object, V value) {
        throw new UnsupportedOperationException("snx: property " + name + " is read only");
    }

    public abstract V get(T object);

    public String getName() {
        return name;
    }
}
