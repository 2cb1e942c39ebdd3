/*
 * Holds listener interfaces for global layout and touch-mode changes; the private constructor
 * stops anyone outside from making an instance.
 */
package android.view;

public final class ViewTreeObserver {
    private ViewTreeObserver() {
    }

    public interface OnGlobalLayoutListener {
        void onGlobalLayout();
    }

    public interface OnTouchModeChangeListener {
        void onTouchModeChanged(boolean isInTouchMode);
    }
}
