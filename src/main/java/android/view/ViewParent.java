/*
 * Declares what a view may ask of the object above it: layout and redraw requests, focus moves,
 * context menus and action modes, accessibility events, layout direction, and the nested scroll
 * and fling protocol. A child calls these on its parent, which may pass them further up through
 * getParent. ViewRootImpl implements every method and is where these chains end: its getParent
 * returns null.
 */
package android.view;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

public interface ViewParent {
    void requestLayout();
    boolean isLayoutRequested();
    void requestTransparentRegion(View child);
    void invalidateChild(View child, Rect r);
    /**
     * The returned parent is the next step of an upward invalidation walk, and null ends it;
     * ViewRootImpl returns null after scheduling a traversal.
     */
    ViewParent invalidateChildInParent(int[] location, Rect r);
    void onDescendantInvalidated(View child, View target);
    ViewParent getParent();
    void requestChildFocus(View child, View focused);
    void recomputeViewAttributes(View child);
    void clearChildFocus(View child);
    /**
     * ViewRootImpl answers by clipping r to the window's own size and returning whether any part
     * is left.
     */
    boolean getChildVisibleRect(View child, Rect r, Point offset);
    View focusSearch(View v, int direction);
    void bringChildToFront(View child);
    void focusableViewAvailable(View v);
    boolean showContextMenuForChild(View originalView);
    boolean showContextMenuForChild(View originalView, float x, float y);
    ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback);
    ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type);
    void childDrawableStateChanged(View child);
    /**
     * ViewRootImpl ignores this request, since no view lies above the window to intercept.
     */
    void requestDisallowInterceptTouchEvent(boolean disallowIntercept);
    boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate);
    boolean requestSendAccessibilityEvent(View child, AccessibilityEvent event);
    void childHasTransientStateChanged(View child, boolean hasTransientState);
    void notifySubtreeAccessibilityStateChanged(View child, View source, int changeType);
    boolean canResolveLayoutDirection();
    boolean isLayoutDirectionResolved();
    int getLayoutDirection();
    /**
     * A false result refuses the nested scroll; ViewRootImpl always refuses, so the remaining
     * nested calls do nothing there.
     */
    boolean onStartNestedScroll(View child, View target, int nestedScrollAxes);
    void onNestedScrollAccepted(View child, View target, int nestedScrollAxes);
    void onStopNestedScroll(View target);
    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed);
    void onNestedPreScroll(View target, int dx, int dy, int[] consumed);
    boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed);
    boolean onNestedPreFling(View target, float velocityX, float velocityY);
    boolean onNestedPrePerformAccessibilityAction(View target, int action, Bundle arguments);
}
