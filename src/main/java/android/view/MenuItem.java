/*
 * Declares a menu item interface with no methods.
 */
package android.view;

public interface MenuItem {
}
