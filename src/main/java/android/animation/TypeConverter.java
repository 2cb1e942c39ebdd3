package android.animation;

/**
 * Converter abstract class to be used with {@link ObjectAnimator} which converts
 * between two different types.
 *
 * @param <T> The class that the converter operates on
 * @param <V> The class to convert to
 */
public abstract class TypeConverter<T, V> {

    /**
     * These classes are only reported through the getters, and convert does not check values
     * against them.
     */
    private final Class<T> fromClass;
    private final Class<V> toClass;

    public TypeConverter(Class<T> fromClass, Class<V> toClass) {
        this.fromClass = fromClass;
        this.toClass = toClass;
    }

    public abstract V convert(T value);

    Class<V> getTargetType() {
        return toClass;
    }

    Class<T> getSourceType() {
        return fromClass;
    }
}
