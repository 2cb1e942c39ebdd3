/*
 * A WindowManager that gives each added view its own ViewRootImpl and records the pairing in one
 * static identity map. Because every instance shares that map, a view added through one instance
 * can be removed through another. addView checks the params type, duplicate adds and display
 * validity before registering the view, and it unregisters the view if attaching fails. Removal
 * takes the view's root out of the map and calls die on it.
 */
package snx.android.app;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;

import java.util.IdentityHashMap;

/**
 * {@link WindowManager} that attaches each added view to its own {@link ViewRootImpl}.
 * The view-to-root table is shared by all instances.
 */
final class WindowManagerImpl implements WindowManager {
    /**
     * Identity keys keep two views apart even when their equals says they match; every access is
     * made while holding this map's lock.
     */
    private static final IdentityHashMap<View, ViewRootImpl> roots = new IdentityHashMap<>();
    private final Context context;

    WindowManagerImpl(Context context) { this.context = context; }

    private Display display() {
        Display d = null;
        // Falls back to Display.DEFAULT when there is no context, when getDisplay returns null, or
        // when getDisplay throws a RuntimeException.
        try { d = context != null ? context.getDisplay() : null; } catch (RuntimeException ignored) {}
        return d != null ? d : Display.DEFAULT;
    }

    @Override @Deprecated
    public Display getDefaultDisplay() { return display(); }

    @Override
    public void addView(View v, ViewGroup.LayoutParams lp) {
        if (!(lp instanceof LayoutParams wp)) throw new IllegalArgumentException("Params must be WindowManager.LayoutParams");
        synchronized (roots) {
            if (roots.containsKey(v)) throw new IllegalStateException("View " + v + " has already been added to the window manager.");
            v.setLayoutParams(wp);
            Display d = display();
            if (!d.isValid()) throw new InvalidDisplayException("Unable to add window: the display " + d + " was removed");
            // The view's own context is preferred, and the manager's context is used only when the
            // view has none.
            ViewRootImpl root = new ViewRootImpl(v.getContext() != null ? v.getContext() : context);
            root.setDisplay(d);
            // The view is registered before setView so that a second add of the same view during
            // attachment fails the duplicate check.
            roots.put(v, root);
            try {
                root.setView(v, wp, null);
            } catch (RuntimeException e) {
                // setView attaches the view before app code can throw, so the root is taken down.
                roots.remove(v);
                root.die();
                throw e;
            }
        }
    }

    @Override
    public void updateViewLayout(View v, ViewGroup.LayoutParams lp) {
        // No registration or params-type check is made here, unlike addView.
        v.setLayoutParams(lp);
        v.requestLayout();
    }

    @Override public void removeView(View v) { removeViewImmediate(v); }

    @Override
    public void removeViewImmediate(View v) {
        ViewRootImpl root;
        // Only the map removal runs under the lock; die is called after the lock is released.
        synchronized (roots) { root = roots.remove(v); }
        if (root == null) throw new IllegalArgumentException("View=" + v + " not attached to window manager");
        root.die();
    }
}
