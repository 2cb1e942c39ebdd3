/*
 * Records a popup menu's anchor, gravity, listeners and whether it is showing, without building or
 * drawing any view. Showing starts with show and ends with dismiss, which reports the dismissal to
 * the registered listener.
 */
package android.widget;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

public class PopupMenu {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public interface OnDismissListener {
        void onDismiss(PopupMenu menu);
    }

    private final View anchor;
    private int gravity;
    private OnMenuItemClickListener menuItemClickListener;
    private OnDismissListener onDismissListener;
    private boolean showing;

    public PopupMenu(Context context, View anchor) {
        this(context, anchor, 0);
    }

    public PopupMenu(Context context, View anchor, int gravity) {
        this(context, anchor, gravity, 0, 0);
    }

    /**
     * The context and both style values are ignored. Only the anchor and gravity are kept, and the
     * shorter constructors pass gravity 0.
     */
    public PopupMenu(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes) {
        this.anchor = anchor;
        this.gravity = gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public View.OnTouchListener getDragToOpenListener() {
        // The returned listener reports every touch as unhandled.
        return (view, event) -> false;
    }

    public void setForceShowIcon(boolean force) {
    }

    public void show() {
        // With a null anchor the menu stays not showing, so a later dismiss does nothing.
        showing = anchor != null;
    }

    public void dismiss() {
        // Repeated dismiss calls notify the listener at most once per show.
        if (!showing) return;
        showing = false;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }
}
