/*
 * Final, with only a private constructor, so nothing outside can create one.
 */
package android.view.accessibility;

public final class AccessibilityEvent {
    private AccessibilityEvent() {
    }
}
