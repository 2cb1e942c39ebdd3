/*
 * A drag event type whose private constructor keeps other classes from creating instances.
 */
package android.view;

public class DragEvent {
    private DragEvent() {
    }
}
