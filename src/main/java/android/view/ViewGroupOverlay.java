/*
 * An overlay whose host is a view group; its package-private constructor limits creation to
 * android.view.
 */
package android.view;

public class ViewGroupOverlay extends ViewOverlay {
    ViewGroupOverlay(ViewGroup hostView) {
        super(hostView);
    }
}
