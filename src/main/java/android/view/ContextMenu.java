/*
 * Declares a context menu as a Menu with an empty ContextMenuInfo interface.
 */
package android.view;

public interface ContextMenu extends Menu {
    interface ContextMenuInfo {
    }
}
