package android.transition;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A transition for views that appear or disappear. The mode selects whether
 * appearing views, disappearing views, or both are captured.
 */
public abstract class Visibility extends Transition {

    /**
     * Separate bits, so both can be combined with | into the default of 3.
     */
    public static final int MODE_IN = 1;
    public static final int MODE_OUT = 1 << 1;

    private int mode = MODE_IN | MODE_OUT;

    public Visibility() {
    }

    public Visibility(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the mode of the transition so that it captures appearing views, disappearing
     * views, or both. The default mode captures both views that are appearing
     * and disappearing.
     *
     * @param mode The behavior supported by this transition, a combination of
     *             {@link #MODE_IN} and {@link #MODE_OUT}.
     */
    public void setMode(int mode) {
        // Any bit outside the two flags throws, and the previous mode is kept. The values 0, 1, 2
        // and 3 are accepted.
        if ((mode & ~(MODE_IN | MODE_OUT)) != 0) {
            throw new IllegalArgumentException("Only MODE_IN and MODE_OUT flags are allowed");
        }
        this.mode = mode;
    }

    /**
     * Returns a combination of {@link #MODE_IN} and {@link #MODE_OUT} specifying whether
     * this Visibility captures appearing views, disappearing views, or both.
     *
     * @return a combination of {@link #MODE_IN} and {@link #MODE_OUT} specifying whether
     * this Visibility captures appearing views, disappearing views, or both.
     */
    public int getMode() {
        return mode;
    }

}
