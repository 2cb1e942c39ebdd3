/*
 * Animates one or more properties of a target object by holding PropertyValuesHolder instances,
 * each created by the static factories from values, keyframe types, Paths or Property objects.
 * start() first cancels conflicting auto-cancel animators, then has every holder read missing
 * start values from the target, then hands off to ValueAnimator. On each frame animateValue
 * interpolates the fraction once and lets every holder compute and write its value to the target.
 * The static weak set autoCancelled is shared by all instances and only holds animators started
 * with auto-cancel on.
 */
package android.animation;

import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * This subclass of {@link ValueAnimator} provides support for animating properties on target
 * objects. The constructors of this class take parameters to a target object
 * and a property of that object, to be animated on. The general constructors
 * take full {@link android.util.Property} as an argument, but a property name
 * (a String) is also accepted by most convenience constructors.
 */
public final class ObjectAnimator extends ValueAnimator {

    /**
     * The object written on each frame; while null, animateValue does nothing.
     */
    private Object target;
    /**
     * Null for the path and ofPropertyValuesHolder factories, which build several holders, so
     * getPropertyName then joins the holders' own names.
     */
    private String propertyName;
    /**
     * When true, start() cancels other running auto-cancel animators with the same target and
     * property name.
     */
    private boolean autoCancel;

    /**
     * Backed by a WeakHashMap, so an animator drops out of the set once it is no longer strongly
     * reachable and is never removed explicitly.
     */
    private static final Set<ObjectAnimator> autoCancelled =
            Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Leaves target, property name and holders unset; they must be supplied through the setters
     * before the animation can change anything.
     */
    public ObjectAnimator() { }

    private ObjectAnimator(Object target, String propertyName) {
        this.target = target;
        this.propertyName = propertyName;
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName,
            float... values) {
        ObjectAnimator anim = new ObjectAnimator(target, propertyName);
        anim.setValues(PropertyValuesHolder.ofFloat(propertyName, values));
        return anim;
    }

    public static <T> ObjectAnimator ofFloat(T target,
            Property<T, Float> property, float... values) {
        ObjectAnimator anim = new ObjectAnimator(target, property.getName());
        anim.setValues(PropertyValuesHolder.ofFloat(property, values));
        return anim;
    }

    public static ObjectAnimator ofInt(Object target, String propertyName,
            int... values) {
        ObjectAnimator anim = new ObjectAnimator(target, propertyName);
        anim.setValues(PropertyValuesHolder.ofInt(propertyName, values));
        return anim;
    }

    public static <T> ObjectAnimator ofInt(T target, Property<T, Integer> property,
            int... values) {
        ObjectAnimator anim = new ObjectAnimator(target, property.getName());
        anim.setValues(PropertyValuesHolder.ofInt(property, values));
        return anim;
    }

    public static ObjectAnimator ofArgb(Object target, String propertyName,
            int... values) {
        // The holder stores plain ints, and the ARGB evaluator set next decides how two colour
        // ints are blended.
        ObjectAnimator anim = ofInt(target, propertyName, values);
        anim.setEvaluator(ArgbEvaluator.getInstance());
        return anim;
    }

    public static ObjectAnimator ofObject(Object target, String propertyName,
            TypeEvaluator evaluator, Object... values) {
        ObjectAnimator anim = new ObjectAnimator(target, propertyName);
        anim.setValues(PropertyValuesHolder.ofObject(propertyName, evaluator, values));
        return anim;
    }

    @SafeVarargs
    public static <T, V> ObjectAnimator ofObject(T target,
            Property<T, V> property, TypeEvaluator<V> evaluator, V... values) {
        ObjectAnimator anim = new ObjectAnimator(target, property.getName());
        anim.setValues(PropertyValuesHolder.ofObject(property, evaluator, values));
        return anim;
    }

    @SafeVarargs
    public static <T, V, P> ObjectAnimator ofObject(T target,
            Property<T, P> property, TypeConverter<V, P> converter,
            TypeEvaluator<V> evaluator, V... values) {
        ObjectAnimator anim = new ObjectAnimator(target, property.getName());
        anim.setValues(PropertyValuesHolder.ofObject(property, converter, evaluator, values));
        return anim;
    }

    public static ObjectAnimator ofObject(Object target, String propertyName,
            TypeConverter<PointF, ?> converter, Path path) {
        ObjectAnimator anim = new ObjectAnimator(target, propertyName);
        anim.setValues(PropertyValuesHolder.ofObject(propertyName, converter, path));
        return anim;
    }

    public static <T, V> ObjectAnimator ofObject(T target,
            Property<T, V> property, TypeConverter<PointF, V> converter, Path path) {
        ObjectAnimator anim = new ObjectAnimator(target, property.getName());
        anim.setValues(PropertyValuesHolder.ofObject(property, converter, path));
        return anim;
    }

    public static ObjectAnimator ofFloat(Object target,
            String xPropertyName, String yPropertyName, Path path) {
        // Both holders sample the same Path: axis 0 yields its x coordinate and axis 1 its y
        // coordinate, so one animator moves two properties along the curve, and getPropertyName
        // reports "xName,yName".
        ObjectAnimator anim = new ObjectAnimator(target, null);
        anim.setValues(
                PropertyValuesHolder.ofPathAxis(xPropertyName, null, path, 0),
                PropertyValuesHolder.ofPathAxis(yPropertyName, null, path, 1));
        return anim;
    }

    public static <T> ObjectAnimator ofFloat(T target,
            Property<T, Float> xProperty, Property<T, Float> yProperty, Path path) {
        ObjectAnimator anim = new ObjectAnimator(target, null);
        anim.setValues(
                PropertyValuesHolder.ofPathAxis(null, xProperty, path, 0),
                PropertyValuesHolder.ofPathAxis(null, yProperty, path, 1));
        return anim;
    }

    public static ObjectAnimator ofPropertyValuesHolder(Object target,
            PropertyValuesHolder... values) {
        // Property name stays null, so getPropertyName joins the names of the given holders.
        ObjectAnimator anim = new ObjectAnimator(target, null);
        anim.setValues(values);
        return anim;
    }

    /**
     * Only the first holder is renamed; with several holders the others keep their names.
     */
    public void setPropertyName(String propertyName) {
        if (values != null && values.length > 0) {
            values[0].setPropertyName(propertyName);
        }
        this.propertyName = propertyName;
    }

    /**
     * The argument must not be null, since its name is read unconditionally; as with
     * setPropertyName, only the first holder is updated.
     */
    public void setProperty(Property property) {
        if (values != null && values.length > 0) {
            values[0].setProperty(property);
        }
        this.propertyName = property.getName();
    }

    public String getPropertyName() {
        // With holders named "x" and "y" and no own name this returns "x,y"; the comma is added
        // only once the builder already holds text.
        if (propertyName == null && values != null && values.length != 0) {
            StringBuilder propertyName = new StringBuilder();
            for (PropertyValuesHolder value : this.values) {
                propertyName.append(propertyName.length() == 0 ? "" : ",")
                        .append(value.getPropertyName());
            }
            return propertyName.toString();
        }
        return propertyName;
    }

    @Override
    public void setFloatValues(float... values) {
        // The superclass rebuilds the holders, and the stored name is copied onto the new first
        // holder so reflection still finds the right getter and setter.
        super.setFloatValues(values);
        if (propertyName != null) {
            this.values[0].setPropertyName(propertyName);
        }
    }

    @Override
    public void setIntValues(int... values) {
        super.setIntValues(values);
        if (propertyName != null) {
            this.values[0].setPropertyName(propertyName);
        }
    }

    @Override
    public void setObjectValues(Object... values) {
        super.setObjectValues(values);
        if (propertyName != null) {
            this.values[0].setPropertyName(propertyName);
        }
    }

    public Object getTarget() {
        return target;
    }

    @Override
    public void setTarget(Object target) {
        // Setting the same reference again is a no-op; a different one cancels a started animation
        // first, so frames are never split between two targets.
        if (this.target != target) {
            if (isStarted()) {
                cancel();
            }
            this.target = target;
        }
    }

    public void setAutoCancel(boolean cancel) {
        autoCancel = cancel;
    }

    @Override
    public ObjectAnimator setDuration(long duration) {
        super.setDuration(duration);
        return this;
    }

    /**
     * Lets each holder fill keyframes that have no value, for example the start of a one-value
     * animation, from the target's current property.
     */
    @Override
    public void setupStartValues() {
        if (values != null) {
            for (PropertyValuesHolder value : values) {
                value.setupStart(target);
            }
        }
    }

    @Override
    public void start() {
        if (autoCancel) {
            // Iterates a snapshot array so the set can change during the loop; matching needs the
            // very same target reference and equal names, where Objects.equals also treats two
            // null names as equal.
            for (ObjectAnimator anim : autoCancelled.toArray(new ObjectAnimator[0])) {
                if (anim != this && anim.isRunning() && anim.target == target &&
                        Objects.equals(anim.getPropertyName(), getPropertyName())) {
                    anim.cancel();
                }
            }
            // Registered only after the scan, so this animator can be cancelled by a later
            // auto-cancel start on the same target and property.
            autoCancelled.add(this);
        }
        // Start values are read before super.start() so the first frame already has complete
        // keyframes.
        setupStartValues();
        super.start();
    }

    @Override
    void animateValue(float fraction) {
        // A missing target or holders makes every frame a silent no-op rather than an exception.
        if (target == null || values == null) {
            return;
        }

        // The timing curve is applied once here; each holder then receives the already eased
        // fraction.
        float interpolation = getInterpolator().getInterpolation(fraction);
        for (PropertyValuesHolder pvh : values) {
            pvh.apply(target, pvh.value(interpolation));
        }
    }

    @Override
    public ObjectAnimator clone() {
        return (ObjectAnimator) super.clone();
    }

    @Override
    public String toString() {
        return "ObjectAnimator{" + getPropertyName() + "}";
    }
}
