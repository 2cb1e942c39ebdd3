/*
 * Describes one animated property: its name or Property object, a value source made of keyframes
 * or a sampled Path, and an optional evaluator and converter. ObjectAnimator calls setupStart once
 * before starting, filling valueless keyframes from the target, then on every frame calls
 * value(fraction) and passes the result to apply(target, value). Without a Property object, the
 * getter and setter are found by reflection from the capitalized property name and cached until
 * the name or the target class changes. A Path replaces the keyframes with sampled points, and
 * value() then reads those points instead.
 */
package android.animation;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.function.IntFunction;

/**
 * This class holds information about a property and the values that that property should take on
 * during an animation. PropertyValuesHolder objects can be used to create animations with
 * {@link ValueAnimator} or {@link ObjectAnimator} that operate on several different properties in
 * parallel.
 */
public class PropertyValuesHolder implements Cloneable {

    private String propertyName;
    /**
     * When set, reading and writing go through it and no reflection is used.
     */
    private Property property;
    private Keyframe[] keyframes = new Keyframe[0];
    private TypeEvaluator evaluator;
    private TypeConverter converter;
    /**
     * Cached reflective setter, valid only while setterClass equals the target's exact class.
     */
    private Method setter;
    private Class<?> setterClass;
    private Method getter;

    /**
     * Parallel arrays of sampled path points; pathDistance holds the cumulative distance along the
     * whole path and is ascending, and its being non-null switches value() into path mode.
     */
    private float[] pathX;
    private float[] pathY;
    private float[] pathDistance;
    /**
     * 0 selects the x coordinate, 1 the y coordinate, -1 the whole PointF.
     */
    private int axis = - 1;

    private PropertyValuesHolder(String propertyName) {
        this.propertyName = propertyName;
    }

    private PropertyValuesHolder(Property property) {
        this.property = property;
        if (property != null) {
            this.propertyName = property.getName();
        }
    }

    public static PropertyValuesHolder ofFloat(String propertyName, float... values) {
        PropertyValuesHolder pvh = new PropertyValuesHolder(propertyName);
        pvh.setFloatValues(values);
        return pvh;
    }

    public static PropertyValuesHolder ofFloat(Property<?, Float> property, float... values) {
        PropertyValuesHolder pvh = new PropertyValuesHolder(property);
        pvh.setFloatValues(values);
        return pvh;
    }

    public static PropertyValuesHolder ofInt(String propertyName, int... values) {
        PropertyValuesHolder pvh = new PropertyValuesHolder(propertyName);
        pvh.setIntValues(values);
        return pvh;
    }

    public static PropertyValuesHolder ofInt(Property<?, Integer> property, int... values) {
        PropertyValuesHolder pvh = new PropertyValuesHolder(property);
        pvh.setIntValues(values);
        return pvh;
    }

    public static PropertyValuesHolder ofObject(String propertyName, TypeEvaluator evaluator,
            Object... values) {
        PropertyValuesHolder pvh = new PropertyValuesHolder(propertyName);
        pvh.setObjectValues(values);
        pvh.setEvaluator(evaluator);
        return pvh;
    }

    public static <V> PropertyValuesHolder ofObject(Property property, TypeEvaluator<V> evaluator,
            V... values) {
        PropertyValuesHolder pvh = new PropertyValuesHolder(property);
        pvh.setObjectValues(values);
        pvh.setEvaluator(evaluator);
        return pvh;
    }

    public static <T, V> PropertyValuesHolder ofObject(Property property,
            TypeConverter<T, V> converter, TypeEvaluator<T> evaluator, T... values) {
        PropertyValuesHolder returnValue = ofObject(property, evaluator, values);
        returnValue.setConverter(converter);

        return returnValue;
    }

    public static PropertyValuesHolder ofObject(String propertyName,
            TypeConverter<PointF, ?> converter, Path path) {
        PropertyValuesHolder pvh = new PropertyValuesHolder(propertyName);

        pvh.setPath(path, - 1);
        pvh.setConverter(converter);

        return pvh;
    }

    public static <V> PropertyValuesHolder ofObject(Property property,
            TypeConverter<PointF, V> converter, Path path) {
        PropertyValuesHolder pvh = new PropertyValuesHolder(property);

        pvh.setPath(path, - 1);
        pvh.setConverter(converter);

        return pvh;
    }

    /**
     * A non-null Property wins over the name.
     */
    static PropertyValuesHolder ofPathAxis(String propertyName, Property property, Path path, int
            axis) {
        PropertyValuesHolder pvh;
        if (property != null) {
            pvh = new PropertyValuesHolder(property);
        } else {
            pvh = new PropertyValuesHolder(propertyName);
        }

        pvh.setPath(path, axis);
        return pvh;
    }

    public static PropertyValuesHolder ofKeyframe(String propertyName, Keyframe... keyframes) {
        PropertyValuesHolder pvh = new PropertyValuesHolder(propertyName);
        pvh.setKeyframes(keyframes);
        return pvh;
    }

    public void setFloatValues(float... values) {
        // The third argument is a keyframe without a value, used only when a single value is
        // given.
        frames(values.length, i -> Keyframe.ofFloat(0, values[i]), Keyframe.ofFloat(0));
    }

    public void setIntValues(int... values) {
        frames(values.length, i -> Keyframe.ofInt(0, values[i]), Keyframe.ofInt(0));
    }

    public void setObjectValues(Object... values) {
        frames(values.length, i -> Keyframe.ofObject(0, values[i]), Keyframe.ofObject(0));
    }

    /**
     * A null element throws; the array itself is replaced, not merged with earlier keyframes.
     */
    public void setKeyframes(Keyframe... keyframes) {
        this.keyframes = new Keyframe[keyframes.length];

        for (int idx = 0; idx < keyframes.length; idx ++) {
            this.keyframes[idx] = keyframes[idx].clone();
        }
    }

    /**
     * Spreads count values evenly over 0..1: three values get fractions 0, 0.5 and 1. One value
     * gets a two-slot array with the value at index 1 and fraction 1. An empty input leaves an
     * empty array, for which value() returns null.
     */
    private void frames(int count, IntFunction<Keyframe> factory, Keyframe self) {
        keyframes = new Keyframe[count == 1 ? 2 : count];

        for (int idx = 0; idx < count; idx++) {
            Keyframe keyframe = factory.apply(idx);
            keyframe.setFraction(count == 1 ? 1f : ((float) idx / (float) (count - 1)));
            keyframes[keyframes.length - count + idx] = keyframe;
        }

        // A single value animates from a start keyframe without a value of its own
        if (count == 1) {
            // setupStart later fills this keyframe from the target's current property, so a
            // one-value animation runs from where the property is now.
            keyframes[0] = self;
        }
    }

    public void setEvaluator(TypeEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    public void setConverter(TypeConverter converter) {
        this.converter = converter;
    }

    /**
     * Walks every contour of the path and keeps cumulative distances, so later contours continue
     * after earlier ones.
     */
    private void setPath(Path path, int axis) {
        this.axis = axis;
        ArrayList<float[]> points = new ArrayList<>();

        float totalLength = 0f;
        float[] coords = new float[2];

        PathMeasure measure = new PathMeasure(path, false);
        do {
            // Sample each contour about every 4 units, with at most 256 steps
            float length = measure.getLength();
            // A contour 10 units long gets ceil(2.5)=3 steps, giving points at 0, 3.33, 6.67 and
            // 10; one 2000 units long would need 500 steps and is capped at 256.
            int steps = length > 0
                    ? Math.max(1, Math.min(256, (int) Math.ceil(length / 4f)))
                    : 0;

            for (int idx = 0; idx <= steps; idx++) {
                float distance = length * idx / steps;
                // Stops sampling this contour when PathMeasure reports no position.
                if (!measure.getPosTan(distance, coords, null)) {
                    break;
                }

                points.add(new float[]{ coords[0], coords[1], totalLength + distance });
            }
            totalLength += length;
        }
        while (measure.nextContour());

        int length = points.size();
        pathX = new float[length];
        pathY = new float[length];
        pathDistance = new float[length];

        for (int idx = 0; idx < length; idx++) {
            pathX[idx] = points.get(idx)[0];
            pathY[idx] = points.get(idx)[1];
            pathDistance[idx] = points.get(idx)[2];
        }

        // Emptied so no leftover keyframes remain.
        keyframes = new Keyframe[] { };
    }

    /**
     * Clamps fraction to 0..1, finds the first sample at or beyond the target distance and blends
     * linearly from the sample before it. Distances [0,5,10] at fraction 0.7 give target 7, idx 2,
     * blend (7-5)/5=0.4. An empty path yields a default PointF and a single sample yields that
     * point.
     */
    private PointF pathPoint(float fraction) {
        int length = pathDistance.length;

        if (length == 0) {
            return new PointF();
        }

        float target = pathDistance[length - 1] * Math.max(0f, Math.min(1f, fraction));
        int idx = 1;

        while (idx < length - 1 && pathDistance[idx] < target) {
            idx++;
        }

        if (length == 1) {
            return new PointF(pathX[0], pathY[0]);
        }
        else {
            float segment = pathDistance[idx] - pathDistance[idx - 1];
            // Two samples at the same distance, as at a contour boundary, make the segment zero,
            // and the later point is taken.
            float blend = segment > 0 ? (target - pathDistance[idx - 1]) / segment : 1f;

            return new PointF(
                    pathX[idx - 1] + blend * (pathX[idx] - pathX[idx - 1]),
                    pathY[idx - 1] + blend * (pathY[idx] - pathY[idx - 1]));
        }
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
        // Clearing both caches forces a fresh lookup under the new name on the next read or write.
        getter = null;
        setter = null;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    Object value(float fraction) {
        if (pathDistance != null) {
            PointF point = pathPoint(fraction);
            // For axis 0 or 1 the coordinate is returned boxed as a Float.
            return axis == 0 ? point.x : axis == 1 ? point.y : point;
        }

        if (keyframes.length == 0) {
            return null;
        }

        if (keyframes.length == 1) {
            return keyframes[0].getValue();
        }

        int idx = 1;

        // Finds the first keyframe whose fraction is not below the input; keyframes at 0, 0.5 and
        // 1 with fraction 0.75 give idx 2 and a local fraction of 0.5.
        while (idx < keyframes.length - 1 && fraction > keyframes[idx].getFraction()) {
            idx++;
        }

        Keyframe from = keyframes[idx - 1];
        Keyframe to = keyframes[idx];
        float range = to.getFraction() - from.getFraction();
        float local = range == 0f ? 1f : (fraction - from.getFraction()) / range;

        // The easing of the keyframe being approached shapes only this segment.
        if (to.getInterpolator() != null) {
            local = to.getInterpolator().getInterpolation(local);
        }

        Object start = from.getValue();
        Object end = to.getValue();

        if (evaluator != null) {
            return evaluator.evaluate(local, start, end);
        }
        else if (start instanceof Integer && end instanceof Integer) {
            // The cast truncates toward zero: 0 to 10 at local 0.55 gives 5.
            return (int) ((Integer) start + local * ((Integer) end - (Integer) start));
        }
        else if (start instanceof Number && end instanceof Number) {
            return ((Number) start).floatValue() + local * (((Number) end).floatValue() - ((Number) start).floatValue());
        }
        else {
            // Values that are not numbers and have no evaluator stay at start until the segment's
            // local fraction reaches 1.
            return local < 1f ? start : end;
        }
    }

    /**
     * Only keyframes without a value are touched. Lookup or invocation failures are swallowed and
     * a null result is skipped, so such keyframes stay empty.
     */
    void setupStart(Object target) {
        if (target == null) {
            return;
        }

        for (Keyframe frame : keyframes) {
            if (!frame.hasValue()) {
                Object value = null;

                try {
                    if (property != null) {
                        value = property.get(target);
                    }
                    else {
                        // The cached getter is reused for any target its declaring class accepts.
                        if (getter == null || !getter.getDeclaringClass().isInstance(target)) {
                            // The getter is looked up as a public no-argument "get" method plus
                            // the capitalized name, then cached while it fits the target.
                            getter = target.getClass().getMethod("get" + capital(propertyName));
                        }
                        value = getter.invoke(target);
                    }
                }
                catch (ReflectiveOperationException | RuntimeException ignored) {
                }

                if (value != null) {
                    frame.setValue(value);
                }
            }
        }
    }

    /**
     * The converter runs before the Property or reflective setter, so a path's PointF can become
     * the property's own type.
     */
    void apply(Object target, Object value) {
        if (target == null || value == null) {
            return;
        }

        if (converter != null) {
            value = converter.convert(value);
        }

        if (property != null) {
            property.set(target, value);
            return;
        }

        try {
            if (setter == null || setterClass != target.getClass()) {
                setter = null;
                setterClass = target.getClass();

                String name = "set" + capital(propertyName);
                // Among public one-argument methods with the setter name, the first is kept unless
                // a later one takes a primitive float or int matching the boxed value.
                for (Method method : setterClass.getMethods()) {
                    if (method.getName().equals(name) && method.getParameterCount() == 1) {
                        Class<?> type = method.getParameterTypes()[0];

                        if (setter == null
                                || (value instanceof Float && type == float.class)
                                || (value instanceof Integer && type == int.class)) {
                            setter = method;
                        }
                    }
                }

                // No matching setter means the value is silently dropped; the lookup is repeated
                // on the next call because setter stays null.
                if (setter == null) {
                    return;
                }
            }

            Class<?> type = setter.getParameterTypes()[0];
            // Numbers are coerced to the setter's primitive type, so an Integer can feed a float
            // setter and a Float an int setter.
            if (type == float.class && value instanceof Number) {
                value = ((Number) value).floatValue();
            }
            else if (type == int.class && value instanceof Number) {
                value = ((Number) value).intValue();
            }
            setter.invoke(target, value);
        }
        catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    private static String capital(String value) {
        // A null or empty name yields "", so reflection then looks for plain "get" or "set".
        return value == null || value.isEmpty()
                ? ""
                : Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    @Override
    public PropertyValuesHolder clone() {
        try {
            PropertyValuesHolder clone = (PropertyValuesHolder) super.clone();
            // Gives the copy its own keyframe array so setting values on one does not touch the
            // other's array.
            clone.setKeyframes(this.keyframes);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return propertyName + ": " + keyframes.length + " keyframes";
    }
}
