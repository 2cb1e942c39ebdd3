package snx.android.ui;

import android.graphics.RenderNode;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewRootImpl;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Host presentation point of truth.
 */
public final class Host {
    /**
     * Roots are kept bottom to top, so the last entry is the topmost window.
     */
    private static final ArrayList<ViewRootImpl>             roots      = new ArrayList<>();
    private static final HashMap<ViewRootImpl, RenderNode> nodes      = new HashMap<>();
    private static       long                                frames     = 0;
    // Frames are flattened and presented one at a time.
    private static final Object                              presentLock = new Object();

    // Useful for logging & debugging nodes and stuff.
    private static final boolean TRACE = Boolean.getBoolean("snx.android.trace_frames");

    // The root that took the last finger-down. The rest of that stream goes to it while it
    // stays attached.
    private static ViewRootImpl  touched;

    private Host() { }

    /**
     * Attaches a new root. These typically happen after a window is added.
     */
    public static synchronized void attach(ViewRootImpl root) {
        // Ordering hint: a dialog is stacked above its parent activity. A dialog's ViewRootImpl
        // can be attached before its activity's, so a plain append would leave the activity
        // above the dialog. So for a base application window, find the first root sharing its
        // token and insert below it.
        int index = roots.size();
        var params = root.getWindowAttributes();
        if (params != null && params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                && params.token != null) {
            // The loop stops at the first root whose token is the same object, and the new root is
            // inserted below it. With no match, it is appended.
            for (int i = 0; i < roots.size() && index == roots.size(); i++) {
                var peer = roots.get(i).getWindowAttributes();
                if (peer != null && peer.token == params.token) index = i;
            }
        }
        roots.add(index, root);
        if (TRACE) Log.d("snx", "window " + root + " attached, " + roots.size() + " now");
    }

    /**
     * Unbinds a root from us. This typically happens if ViewRootImpl closes.
     */
    public static void detach(ViewRootImpl root) {
        boolean needsRefresh;
        synchronized (Host.class) {
            roots.remove(root);
            // A redraw is only needed if the detached root had drawn something. present() runs
            // after the lock is released and takes the lock again itself.
            needsRefresh = nodes.remove(root) != null;
            if (TRACE) Log.d("snx", "window " + root + " detached, " + roots.size() + " left");
        }
        if (needsRefresh) present();
    }

    /**
     * Propagates a display size change across all windows. This has to happen on the main
     * thread, so calls from elsewhere are posted there.
     */
    public static void resize(int width, int height) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> resize(width, height));
            return;
        }

        ViewRootImpl[] snapshot;
        // The snapshot is taken under the lock, and resize() calls run without holding it.
        synchronized (Host.class) { snapshot = roots.toArray(new ViewRootImpl[0]); }
        for (var root : snapshot) root.resize(width, height);
    }

    /**
     * Resolves which root a pointer ray currently lands on. The root captured on finger-down
     * stays the target of the rest of the stream while it's attached. On the DOWN itself, the
     * windows above the target that have FLAG_WATCH_OUTSIDE_TOUCH are added to {@code outside}.
     */
    public static ViewRootImpl touchTarget(float x, float y, int action, List<ViewRootImpl> outside) {
        synchronized (Host.class) {
            // Events after the DOWN stay with the captured root. If that root has detached, a
            // fresh hit test is done.
            if (action != MotionEvent.ACTION_DOWN && touched != null && roots.contains(touched))
                return touched;

            touched = null;
            // The scan runs from top to bottom and stops at the first root that takes the event.
            // Outside watchers are therefore only windows above the target.
            for (int i = roots.size() - 1; i >= 0 && touched == null; i--) {
                var root = roots.get(i);
                var flags = root.windowFlags();
                boolean inputable = (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
                // A touchable window that is neither NOT_FOCUSABLE nor NOT_TOUCH_MODAL takes the
                // event even outside its frame, so windows below it never see the touch.
                boolean modal     = (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
                if (inputable && (root.frameContains(x, y) || modal)) {
                    touched = root;
                } else if (action == MotionEvent.ACTION_DOWN
                        && (flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
                    outside.add(root);
                }
            }
            return touched;
        }
    }

    /**
     * Returns the topmost focusable root for key input, skips FLAG_NOT_FOCUSABLE stuff.
     */
    public static synchronized ViewRootImpl keyTarget() {
        // The topmost focusable root wins. With none, the result is null.
        for (int i = roots.size() - 1; i >= 0; i--)
            if ((roots.get(i).windowFlags() & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
                return roots.get(i);
        return null;
    }

    /**
     * Dispatches one pointer motion event to the root it lands on. Even if there's none, the
     * windows that watch outside touches still get an ACTION_OUTSIDE copy.
     */
    static void touch(MotionEvent event) {
        var outside = new ArrayList<ViewRootImpl>();
        var target  = touchTarget(event.getX(), event.getY(), event.getActionMasked(), outside);
        for (var peer : outside) {
            // Each watcher gets its own copy, so setting ACTION_OUTSIDE does not change the event
            // the target receives.
            var copy = MotionEvent.obtain(event);
            copy.setAction(MotionEvent.ACTION_OUTSIDE);
            peer.dispatchInputEvent(copy);
        }
        if (target != null) target.dispatchInputEvent(event);
    }

    /**
     * Returns the amount of frames presented by this runtime.
     */
    public static synchronized long frames() { return frames; }

    /**
     * Draws a root display list into the host glue.
     */
    public static void draw(ViewRootImpl root, RenderNode node) {
        // A root's newest node replaces its previous one.
        synchronized (Host.class) { nodes.put(root, node); }
        present();
    }

    static void refresh() {
        present();
    }

    private static void present() {
        // Frames reach Window.present in the order they are flattened. None is dropped, because
        // flattening hands each bitmap's new pixels over only once.
        synchronized (presentLock) {
            Frame frame;
            long  seq;
            synchronized (Host.class) {
                var drawList = new ArrayList<RenderNode>();
                int width    = 0;
                int height   = 0;
                for (var root : roots) {
                    // Roots that have not drawn yet are skipped. Nodes are collected bottom to top,
                    // and the frame size is the largest root width and height.
                    var body = nodes.get(root);
                    if (body == null) continue;
                    drawList.add(body);
                    width  = Math.max(width,  root.width());
                    height = Math.max(height, root.height());
                }
                // With nothing drawn, no frame is produced and the frame counter stays unchanged.
                if (drawList.isEmpty()) return;

                // Flattening happens under the lock so that roots and nodes stay consistent.
                // Window.present runs outside the lock.
                frame = Frame.flatten(drawList, width,  height);
                seq = ++frames;
            }
            if (TRACE) Log.d("snx", "frame " + seq + ": " + frame.size() + " bytes, "
                                                                        + frame.nodes() + " nodes");
            Window.present(frame);
        }
    }
}
