/*
 * A final frame metrics type whose private constructor keeps other classes from creating it.
 */
package android.view;

public final class FrameMetrics {
    private FrameMetrics() {
    }
}
