/*
 * Carries a phase value and an interval array, with no behavior.
 */
package android.graphics;

public class PathEffect {
    float phase;
    float[] intervals;
}
