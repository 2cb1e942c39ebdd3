/*
 * Empty manager class; it offers no operations beyond construction.
 */
package android.app;

public class UiModeManager {
    public UiModeManager() {
    }
}
