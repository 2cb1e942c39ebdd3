/*
 * A final class whose one private constructor keeps other classes from creating it.
 */
package android.view;

public final class DragAndDropPermissions {
    private DragAndDropPermissions() {
    }
}
