/*
 * Declares a menu interface with no methods, which ContextMenu extends.
 */
package android.view;

public interface Menu {
}
