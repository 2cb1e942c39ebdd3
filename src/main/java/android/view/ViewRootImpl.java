/*
 * Hosts one top-level view and drives its frames. setView makes this root the view's parent,
 * attaches it and requests a layout. Every request or invalidation arriving through the ViewParent
 * methods goes to scheduleTraversals, which keeps at most one traversal pending on the main
 * looper, timed to the next frame. performTraversals lays out only when a layout was flagged, then
 * records the node, hands it to Host, and gives window focus on the first pass. Input enters
 * through dispatchInputEvent, and die cancels any pending traversal and detaches the view.
 */
package android.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RecordingCanvas;
import android.graphics.Rect;
import android.graphics.RenderNode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;

import snx.android.ui.Host;

/**
 * The root of one window: the parent of its top view, where layout requests, invalidations and
 * focus searches end. Each traversal measures and lays out the view in the display, records it
 * into the window's node, placed at the window's frame, and hands that node to the host.
 */
public final class ViewRootImpl implements ViewParent {
    /**
     * Traversals and the attach info's posts run on the main looper's thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RenderNode node = RenderNode.create("window", null);
    /**
     * The window's rectangle in display pixels, set by layout(); touch offsets, hit tests and the
     * recording size all read it.
     */
    private final Rect frame = new Rect();
    private final View.AttachInfo attachInfo = new View.AttachInfo(this, handler);
    /**
     * Kept as one instance so that die() can cancel with removeCallbacks the same runnable that
     * scheduleTraversals posted.
     */
    private final Runnable traversal = this::performTraversals;
    private View view;
    private WindowManager.LayoutParams attributes;
    private int displayWidth;
    private int displayHeight;
    private boolean layoutRequested;
    /**
     * True while a posted traversal has not run yet, so repeated requests within one frame post
     * only once.
     */
    private boolean traversalScheduled;
    /**
     * Set only inside layout(); requests made then are picked up by the check at the end of
     * performTraversals.
     */
    private boolean inLayout;
    private boolean first = true;
    private boolean dead;

    /** The context is not needed: the views bring their own. */
    public ViewRootImpl(Context context) {
        // Reads the default display's size so that a layout can run before any resize or
        // setDisplay call.
        setDisplay(Display.DEFAULT);
    }

    /**
     * Only stores the size: unlike resize, it requests no layout, so the new size applies at the
     * next traversal that lays out.
     */
    public void setDisplay(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
    }

    /** Attaches the view as this window's content; panelParent is not used (no sub-panels). */
    public void setView(View view, WindowManager.LayoutParams attrs, View panelParent) {
        this.view = view;
        attributes = attrs;
        // The parent is set before attaching so that requests the view makes while attaching
        // already reach this root.
        view.mParent = this;
        view.dispatchAttachedToWindow(attachInfo, View.VISIBLE);
        Host.attach(this);
        // Requested last, so the first traversal measures a view that is fully attached and
        // registered with Host.
        requestLayout();
    }

    public void die() {
        // Repeated calls do nothing. Once dead is set, scheduleTraversals refuses new posts and
        // the removeCallbacks below drops any post already pending.
        if (dead) {
            return;
        }
        dead = true;
        handler.removeCallbacks(traversal);
        if (view != null) {
            view.dispatchDetachedFromWindow();
            view.mParent = null;
        }
        Host.detach(this);
    }

    /** The view's current window parameters: updateViewLayout replaces them on the view. */
    public WindowManager.LayoutParams getWindowAttributes() {
        // Prefers parameters set on the view itself and falls back to those given to setView.
        return view != null && view.getLayoutParams() instanceof WindowManager.LayoutParams lp
                ? lp : attributes;
    }

    public int windowFlags() {
        WindowManager.LayoutParams lp = getWindowAttributes();
        // Without parameters no flags are set, so the window counts as focusable.
        return lp != null ? lp.flags : 0;
    }

    public boolean frameContains(float x, float y) {
        // Half-open bounds: for a frame from (0,0) to (100,50), x = 99 is inside and x = 100 is
        // not.
        return x >= frame.left && x < frame.right && y >= frame.top && y < frame.bottom;
    }

    public int width() {
        return frame.width();
    }

    public int height() {
        return frame.height();
    }

    /** Without a native window (headless) a SurfaceView gets a texture surface instead. */
    public boolean offscreen() {
        // Read again on each call; it is true only when that system property equals "true",
        // ignoring case.
        return Boolean.getBoolean("snx.android.headless");
    }

    public void resize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
        // Unlike setDisplay, this asks for a new layout against the new size.
        requestLayout();
    }

    /**
     * Touches arrive in screen pixels and are moved into the window; keys go down the focus path,
     * and an unhandled tab or arrow moves the focus.
     */
    public void dispatchInputEvent(InputEvent event) {
        if (dead || view == null) {
            return;
        }
        if (event instanceof MotionEvent motion) {
            // Moves the event itself into window coordinates. With the frame at left 100 and top
            // 40, a touch at (130, 60) arrives at (30, 20).
            motion.offsetLocation(-frame.left, -frame.top);
            view.dispatchTouchEvent(motion);
        } else if (event instanceof KeyEvent key) {
            // Short-circuit order: pre-IME handling, then normal dispatch, then unhandled-key
            // dispatch; the first one to return true stops the focus navigation below.
            if (view.dispatchKeyEventPreIme(key) || view.dispatchKeyEvent(key)
                    || view.dispatchUnhandledKey(key)) {
                return;
            }
            int direction = navigation(key);
            View focused = view.findFocus();
            if (direction != 0 && focused != null) {
                View next = focused.focusSearch(direction);
                // Focus moves only when the search finds a different view, so it stays put when
                // nothing lies in that direction.
                if (next != null && next != focused) {
                    next.requestFocus(direction);
                }
            }
        }
    }

    private static int navigation(KeyEvent key) {
        // Only the key's down action moves focus, so one press moves it once.
        if (key.getAction() != KeyEvent.ACTION_DOWN) {
            return 0;
        }
        switch (key.getKeyCode()) {
            case KeyEvent.KEYCODE_TAB:
                return key.isShiftPressed() ? View.FOCUS_BACKWARD : View.FOCUS_FORWARD;
            case KeyEvent.KEYCODE_DPAD_UP: return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN: return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT: return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return View.FOCUS_RIGHT;
            default: return 0;
        }
    }

    // ------------------------------------------------------------------------
    // Traversals

    private void scheduleTraversals() {
        // Requests made while laying out are served by that same traversal's drawing.
        if (traversalScheduled || inLayout || dead) {
            return;
        }
        traversalScheduled = true;
        // The delay comes from Choreographer, which times the traversal to the next frame.
        handler.postDelayed(traversal, Choreographer.untilNextFrame());
    }

    private void performTraversals() {
        // Cleared first so that invalidations made while recording can post the next frame's
        // traversal.
        traversalScheduled = false;
        if (dead || view == null) {
            return;
        }
        attachInfo.drawingTime = SystemClock.uptimeMillis();
        if (layoutRequested) {
            // Cleared before layout so that a layout requested during it sets the flag again and
            // is served by the check at the end.
            layoutRequested = false;
            layout();
        }
        // The view records at its own origin; the node's position, set to the frame in layout(),
        // places it in the display.
        RecordingCanvas canvas = node.beginRecording(frame.width(), frame.height());
        try {
            canvas.drawRenderNode(view.updateDisplayListIfDirty());
        } finally {
            node.endRecording();
        }
        Host.draw(this, node);
        if (first) {
            first = false;
            // The window gets input focus once shown, unless it declines it.
            if ((windowFlags() & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                attachInfo.hasWindowFocus = true;
                view.dispatchWindowFocusChanged(true);
            }
        }
        // A layout requested while inLayout was set could not schedule a traversal then, so it is
        // scheduled here.
        if (layoutRequested) {
            scheduleTraversals();
        }
    }

    /** Sizes the view by its window parameters and places the frame by their gravity. */
    private void layout() {
        WindowManager.LayoutParams lp = getWindowAttributes();
        inLayout = true;
        try {
            // Each axis follows the window's width or height parameter, and a missing parameter
            // means fill the display.
            view.measure(rootSpec(displayWidth, lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT),
                    rootSpec(displayHeight, lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT));
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            // Relative start and end gravity is resolved against the view's direction, which is
            // why apply below can use left-to-right.
            int gravity = Gravity.getAbsoluteGravity(lp != null ? lp.gravity : 0,
                    view.getLayoutDirection());
            Gravity.apply(gravity, width, height, new Rect(0, 0, displayWidth, displayHeight),
                    frame, View.LAYOUT_DIRECTION_LTR);
            if (lp != null) {
                // The offsets push away from the anchored edge. With a display 1080 wide, a view
                // 200 wide and right gravity, the frame spans 880 to 1080; x = 20 moves it to 860
                // to 1060.
                frame.offset((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT
                        ? -lp.x : lp.x,
                        (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? -lp.y : lp.y);
            }
            // The view is laid out at its own origin; its place on screen lives only in the frame
            // and the node's position.
            view.layout(0, 0, width, height);
        } finally {
            inLayout = false;
        }
        node.setPosition(frame);
        // Runs only in the first layout, before the first draw clears the first flag.
        if (first && view.findFocus() == null) {
            // As on a touch screen: the first view focusable in touch mode (a text field) starts
            // focused.
            view.requestFocus(View.FOCUS_FORWARD);
        }
    }

    /** The window is measured as a child of the display. */
    private static int rootSpec(int windowSize, int dimension) {
        int display = View.MeasureSpec.makeMeasureSpec(windowSize, View.MeasureSpec.EXACTLY);
        // Padding is zero, so MATCH_PARENT gives EXACTLY the display size, WRAP_CONTENT gives
        // AT_MOST the display size, and 300 gives EXACTLY 300.
        return ViewGroup.getChildMeasureSpec(display, 0, dimension);
    }

    // ------------------------------------------------------------------------
    // Focus search

    /**
     * Forward and backward follow the order of the focusables, wrapping around; the arrows take
     * the nearest focusable in that direction, weighing distance along it over distance across.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        if (view == null) {
            return null;
        }
        ArrayList<View> candidates = new ArrayList<>();
        // Collected in touch mode, so only views focusable in touch mode can be found.
        view.addFocusables(candidates, direction, View.FOCUSABLES_TOUCH_MODE);
        if (candidates.isEmpty()) {
            return null;
        }
        // The index is -1 when focused is not among the candidates: forward then picks the first,
        // with (-1 + 1) % n = 0, and backward picks the last.
        int index = candidates.indexOf(focused);
        if (direction == View.FOCUS_FORWARD) {
            return candidates.get((index + 1) % candidates.size());
        }
        if (direction == View.FOCUS_BACKWARD) {
            // Wraps from the first to the last: with three candidates, index 0 goes back to index
            // 2.
            return candidates.get((index <= 0 ? candidates.size() : index) - 1);
        }
        // Arrow directions read the focused view's rectangle, so they need a non-null focused
        // view.
        Rect from = rectInWindow(focused);
        View best = null;
        long bestScore = Long.MAX_VALUE;
        for (View candidate : candidates) {
            if (candidate == focused) {
                continue;
            }
            Rect to = rectInWindow(candidate);
            long along;
            long across;
            switch (direction) {
                case View.FOCUS_LEFT -> {
                    // Along is the gap between the facing edges, and across is the offset between
                    // the centres, since half the sum of both edges gives a centre.
                    along = from.left - to.right;
                    across = (to.top + to.bottom - from.top - from.bottom) / 2;
                }
                case View.FOCUS_RIGHT -> {
                    along = to.left - from.right;
                    across = (to.top + to.bottom - from.top - from.bottom) / 2;
                }
                case View.FOCUS_UP -> {
                    along = from.top - to.bottom;
                    across = (to.left + to.right - from.left - from.right) / 2;
                }
                default -> {
                    along = to.top - from.bottom;
                    across = (to.left + to.right - from.left - from.right) / 2;
                }
            }
            // A candidate that overlaps or lies behind in that direction is skipped.
            if (along < 0) {
                continue;
            }
            // Distance along counts 13 times as much as distance across: along 10 and across 0
            // scores 1300, while along 5 and across 30 scores 325 + 900 = 1225 and wins. Ties keep
            // the earlier candidate.
            long score = 13 * along * along + across * across;
            if (score < bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        return best;
    }

    private Rect rectInWindow(View v) {
        Rect rect = new Rect(0, 0, v.getWidth(), v.getHeight());
        // A view outside the root, or a root that is not a group, keeps its rectangle at the
        // origin.
        if (v != view && view instanceof ViewGroup group) {
            group.offsetDescendantRectToMyCoords(v, rect);
        }
        return rect;
    }

    // ------------------------------------------------------------------------
    // ViewParent: the end of the chains

    @Override
    public void requestLayout() {
        // The flag is set even during layout, where the scheduling below is refused.
        layoutRequested = true;
        scheduleTraversals();
    }

    @Override
    public boolean isLayoutRequested() {
        return layoutRequested;
    }

    @Override
    public void invalidateChild(View child, Rect r) {
        // The dirty rectangle is ignored: any invalidation redraws the whole window, and
        // updateDisplayListIfDirty decides what is recorded again.
        scheduleTraversals();
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect r) {
        scheduleTraversals();
        return null;
    }

    @Override
    public void onDescendantInvalidated(View child, View target) {
        scheduleTraversals();
    }

    @Override
    public ViewParent getParent() {
        return null;
    }

    /** The window holds no focus of its own, so the focused chain below is all there is. */
    @Override
    public void requestChildFocus(View child, View focused) {
    }

    @Override
    public void clearChildFocus(View child) {
    }

    @Override
    public void recomputeViewAttributes(View child) {
    }

    @Override
    public void requestTransparentRegion(View child) {
    }

    @Override
    public boolean getChildVisibleRect(View child, Rect r, Point offset) {
        // intersect narrows r in place to the window's size, in window coordinates, and returns
        // false if nothing overlaps.
        return r.intersect(new Rect(0, 0, frame.width(), frame.height()));
    }

    @Override
    public void bringChildToFront(View child) {
    }

    /** In touch mode a newly focusable view does not take focus by itself. */
    @Override
    public void focusableViewAvailable(View v) {
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        return false;
    }

    @Override
    public boolean showContextMenuForChild(View originalView, float x, float y) {
        return false;
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        return null;
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback,
            int type) {
        return null;
    }

    @Override
    public void childDrawableStateChanged(View child) {
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** The window does not pan to show a child's rectangle. */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        return false;
    }

    @Override
    public boolean requestSendAccessibilityEvent(View child, AccessibilityEvent event) {
        return false;
    }

    @Override
    public void childHasTransientStateChanged(View child, boolean hasTransientState) {
    }

    @Override
    public void notifySubtreeAccessibilityStateChanged(View child, View source, int changeType) {
    }

    @Override
    public boolean canResolveLayoutDirection() {
        // Layout direction is fixed, so it always counts as resolvable and already resolved.
        return true;
    }

    @Override
    public boolean isLayoutDirectionResolved() {
        return true;
    }

    /** The device's direction, which is left to right. */
    @Override
    public int getLayoutDirection() {
        return View.LAYOUT_DIRECTION_LTR;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Refusing here means no nested scroll or fling is ever accepted at the window.
        return false;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
    }

    @Override
    public void onStopNestedScroll(View target) {
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onNestedPrePerformAccessibilityAction(View target, int action,
            Bundle arguments) {
        return false;
    }

    @Override
    public String toString() {
        // Shows the hosted view and the frame in short form.
        return "ViewRootImpl{" + view + " " + frame.toShortString() + "}";
    }
}
