package android.view.accessibility;

/** No accessibility services run in this runtime. */
public final class AccessibilityManager {
    public AccessibilityManager() {
    }
}
