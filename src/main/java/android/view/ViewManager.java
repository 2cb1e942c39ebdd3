/*
 * Declares the three operations for placing a view with layout parameters: add, update its layout,
 * and remove.
 */
package android.view;

public interface ViewManager {
    void addView(View view, ViewGroup.LayoutParams params);
    void updateViewLayout(View view, ViewGroup.LayoutParams params);
    void removeView(View view);
}
