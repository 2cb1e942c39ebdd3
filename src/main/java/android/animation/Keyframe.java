/*
 * Holds one keyframe: a fraction of the animation, an optional interpolator, a value type and a
 * value. Every factory method returns the private Simple subclass. Simple coerces Number values to
 * the declared float or int type and reports hasValue only while a non-null value is stored.
 */
package android.animation;

public abstract class Keyframe implements Cloneable {
    float fraction;
    boolean hasValue;
    Class<?> type;
    private TimeInterpolator interpolator;

    public static Keyframe ofFloat(float fraction, float value) {
        // The fraction is stored unchecked, and the value is boxed and passed through setValue's
        // coercion.
        return new Simple(fraction, float.class, value);
    }

    public static Keyframe ofFloat(float fraction) {
        return new Simple(fraction, float.class, null);
    }

    public static Keyframe ofInt(float fraction, int value) {
        return new Simple(fraction, int.class, value);
    }

    public static Keyframe ofInt(float fraction) {
        return new Simple(fraction, int.class, null);
    }

    public static Keyframe ofObject(float fraction, Object value) {
        return new Simple(fraction, Object.class, value);
    }

    public static Keyframe ofObject(float fraction) {
        return new Simple(fraction, Object.class, null);
    }

    public boolean hasValue() {
        return hasValue;
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);

    public float getFraction() {
        return fraction;
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public Class getType() {
        return type;
    }

    @Override
    public abstract Keyframe clone();

    private static final class Simple extends Keyframe {
        private Object value;

        /**
         * setValue already sets hasValue. The repeat on the next line gives the same result,
         * because coercion never turns null into a value or a value into null.
         */
        Simple(float fraction, Class<?> aType, Object value) {
            this.fraction = fraction;
            this.type = aType;
            setValue(value);
            hasValue = value != null;
        }

        @Override
        public Object getValue() {
            if (value != null) {
                return value;
            }
            // A missing value reads as 0f for float, 0 for int and null for object types, while
            // hasValue stays false.
            return type == float.class ? (Object) 0f : type == int.class ? (Object) 0 : null;
        }

        @Override
        public void setValue(Object newValue) {
            // With type float, setValue(3) stores 3.0f; with type int, 2.7 is truncated to 2.
            // Non-Number values are stored as given.
            if (newValue instanceof Number && type == float.class) {
                newValue = ((Number) newValue).floatValue();
            }
            else if (newValue instanceof Number && type == int.class) {
                newValue = ((Number) newValue).intValue();
            }
            value = newValue;
            hasValue = newValue != null;
        }

        @Override
        public Keyframe clone() {
            // Rebuilds the keyframe through the constructor with the same fraction, type and
            // value, then carries over the interpolator.
            final var copy = new Simple(fraction, type, value);
            copy.setInterpolator(getInterpolator());
            return copy;
        }
    }
}
