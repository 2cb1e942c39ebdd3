/*
 * Adds nothing to TimeInterpolator, so AnimationUtils' lambdas implement its one inherited method.
 */
package android.view.animation;

import android.animation.TimeInterpolator;

public interface Interpolator extends TimeInterpolator {
}
