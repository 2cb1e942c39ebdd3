/*
 * Declares an abstract action-mode type with an empty nested Callback interface.
 */
package android.view;

public abstract class ActionMode {
    public interface Callback {
    }
}
