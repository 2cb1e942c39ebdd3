/*
 * Maps an input float fraction to an output fraction; an Animator takes one through
 * setInterpolator.
 */
package android.animation;

public interface TimeInterpolator {
    float getInterpolation(float input);
}
