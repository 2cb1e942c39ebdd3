/*
 * Holds an ordered list of child views and acts as their parent for layout, drawing, input, focus
 * and saved-state dispatch. Adding a child links it through mParent and the list, attaches it when
 * this group is attached, then calls onViewAdded and the hierarchy listener. Removal runs those
 * steps in reverse, while the attach/detach pair splits unlinking from the final cleanup.
 * Measuring turns each child's LayoutParams into measure specs through getChildMeasureSpec, and
 * drawing and touch hit-testing both use a copy of the children sorted by Z. A touch gesture is
 * bound to one child chosen on ACTION_DOWN, and key events follow focusedChild, which
 * requestChildFocus keeps in step up the parent chain.
 */
package android.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RenderNode;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.LayoutAnimationController;

import java.util.ArrayList;

/**
 * Abstract because onLayout has no body here; each subclass decides where its children go, while
 * this class supplies the child list, measuring helpers, drawing and event routing.
 */
public abstract class ViewGroup extends View implements ViewParent, ViewManager {
    /**
     * Descendant focusability modes read by requestFocus, requestChildFocus and addFocusables;
     * BEFORE is the default held in descendantFocusability.
     */
    public static final int FOCUS_BEFORE_DESCENDANTS = 131072;

    public static final int FOCUS_AFTER_DESCENDANTS = 262144;

    public static final int FOCUS_BLOCK_DESCENDANTS = 393216;

    public static final int PERSISTENT_NO_CACHE = 0;

    /**
     * Values meant for layoutMode; setLayoutMode stores any int without checking it against these
     * two.
     */
    public static final int LAYOUT_MODE_CLIP_BOUNDS = 0;

    public static final int LAYOUT_MODE_OPTICAL_BOUNDS = 1;

    /**
     * Children in insertion order. Drawing and touch sort a copy by Z with a stable sort, so among
     * equal Z values a later child here draws on top and is hit-tested first.
     */
    private final ArrayList<View> children = new ArrayList<>();

    /**
     * Combined with a group child's own flag in drawChild; a plain child simply follows this
     * value.
     */
    private boolean clipChildren = true;

    /**
     * Only takes effect in dispatchDraw when at least one padding is non-zero.
     */
    private boolean clipToPadding = true;

    private boolean motionSplitting = true;

    private int descendantFocusability = FOCUS_BEFORE_DESCENDANTS;

    /**
     * Direct child on the path to the focused view, or null; key events are sent down this chain
     * and findFocus follows it to the focused leaf.
     */
    private View focusedChild;

    /**
     * Child that accepted the current ACTION_DOWN and receives the rest of the gesture. Cleared on
     * ACTION_UP or ACTION_CANCEL, on interception, on the next ACTION_DOWN, and when that child is
     * removed or detached.
     */
    private View touchTarget;

    /**
     * At most one listener; a later set replaces it and null turns callbacks off.
     */
    private OnHierarchyChangeListener hierarchyListener;

    /**
     * Reset to false by every ACTION_DOWN, so a child's request lasts one gesture at most.
     */
    private boolean disallowIntercept;

    private int layoutMode;

    private boolean touchscreenBlocksFocus;

    /**
     * Only read by isLayoutSuppressed; suppressLayout(false) also requests a layout.
     */
    private boolean layoutSuppressed;

    private LayoutTransition layoutTransition;

    private boolean childrenDrawingOrder;

    // ------------------------------------------------------------------------
    // Constructors

    public ViewGroup(Context context) {
        // Each constructor only forwards to View; every ViewGroup field keeps its initializer, so
        // clipping starts on and focusability starts as FOCUS_BEFORE_DESCENDANTS.
        super(context);
    }

    public ViewGroup(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewGroup(Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewGroup(
            Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // ------------------------------------------------------------------------
    // Misc

    public int getChildCount() {
        return children.size();
    }

    /**
     * An out-of-range index yields null rather than an exception, e.g. getChildAt(3) with three
     * children returns null.
     */
    public View getChildAt(int index) {
        if (index >= 0 && index < children.size()) {
            return children.get(index);
        }
        return null;
    }

    /**
     * Returns -1 when the view is not a direct child; removeView and bringChildToFront use that to
     * do nothing.
     */
    public int indexOfChild(View child) {
        return children.indexOf(child);
    }

    // ------------------------------------------------------------------------
    // Hierarchy listeners

    public interface OnHierarchyChangeListener {
        /**
         * Called from addViewInner after onViewAdded, and from removeViewInternal and
         * removeDetachedView after onViewRemoved, so the child is already linked or unlinked when
         * the listener runs.
         */
        void onChildViewAdded(View parent, View child);
        void onChildViewRemoved(View parent, View child);
    }

    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        hierarchyListener = listener;
    }

    // ------------------------------------------------------------------------
    // LayoutParams

    public static class LayoutParams {
        /**
         * Either a pixel size of zero or more, or MATCH_PARENT or WRAP_CONTENT;
         * getChildMeasureSpec tells these apart by sign and exact value.
         */
        public int width;

        public int height;

        /**
         * FILL_PARENT has the same value as MATCH_PARENT, so both take the same branch in
         * getChildMeasureSpec.
         */
        public static final int FILL_PARENT = -1;
        public static final int MATCH_PARENT = -1;
        public static final int WRAP_CONTENT = -2;

        public LayoutAnimationController.AnimationParameters layoutAnimationParameters;

        /**
         * With no attribute set both dimensions become WRAP_CONTENT; otherwise they are read from
         * the styled attributes and the TypedArray is recycled in finally even if reading throws.
         */
        public LayoutParams(Context c, android.util.AttributeSet attrs) {
            if (attrs == null) {
                width = WRAP_CONTENT;
                height = WRAP_CONTENT;
                return;
            }
            android.content.res.TypedArray a =
                c.obtainStyledAttributes(attrs, SIZE_ATTRS);
            try {
                // Indices 0 and 1 follow SIZE_ATTRS order: width first, then height.
                setBaseAttributes(a, 0, 1);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public LayoutParams(LayoutParams source) {
            this.width = source.width;
            this.height = source.height;
        }

        /**
         * getLayoutDimension accepts either a dimension or the MATCH_PARENT / WRAP_CONTENT values;
         * the name strings only label the failure raised when an attribute is absent.
         */
        protected void setBaseAttributes(android.content.res.TypedArray a,
                int widthAttr, int heightAttr) {
            width = a.getLayoutDimension(widthAttr, "layout_width");
            height = a.getLayoutDimension(heightAttr, "layout_height");
        }

        /**
         * No-op here; subclasses that hold direction-dependent values can override it.
         */
        public void resolveLayoutDirection(int layoutDirection) {
            // Do nothing by default
        }

        /**
         * For example, default params print as "LayoutParams{-2, -2}".
         */
        @Override public String toString() {
            return "LayoutParams{" + width + ", " + height + "}";
        }

        // Attribute ids of layout_width and layout_height
        private static final int[] SIZE_ATTRS = new int[] {
                16842996,
                16842997
        };
    }

    /**
     * Adds four margins in pixels; measureChildWithMargins casts to this type and subtracts them
     * from the space offered to the child.
     */
    public static class MarginLayoutParams extends LayoutParams {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;

        /**
         * Precedence: the single all-sides margin wins and returns early; otherwise horizontal and
         * vertical beat the individual sides, and finally start and end override left and right.
         * With horizontal 8 and start 4, leftMargin is 4 and rightMargin 8.
         */
        public MarginLayoutParams(Context c, android.util.AttributeSet attrs) {
            super(c, attrs);
            // Without attributes the margins stay 0 and width and height are WRAP_CONTENT from the
            // superclass.
            if (attrs == null) {
                return;
            }
            android.content.res.TypedArray a =
                c.obtainStyledAttributes(attrs, MARGIN_ATTRS);
            try {
                // -1 marks the attribute as unset, so a negative value given for the all,
                // horizontal or vertical forms is treated as absent.
                int margin = a.getDimensionPixelSize(0, -1);
                if (margin >= 0) {
                    bottomMargin = topMargin = rightMargin = leftMargin = margin;
                    return;
                }

                int horizontal = a.getDimensionPixelSize(1, -1);
                int vertical = a.getDimensionPixelSize(2, -1);

                // Each side falls back to its own attribute, defaulting to 0.
                leftMargin = (horizontal >= 0) ? horizontal :
                    a.getDimensionPixelSize(3, 0);
                rightMargin = (horizontal >= 0) ? horizontal :
                    a.getDimensionPixelSize(5, 0);
                topMargin = (vertical >= 0) ? vertical :
                    a.getDimensionPixelSize(4, 0);
                bottomMargin = (vertical >= 0) ? vertical :
                    a.getDimensionPixelSize(6, 0);

                // Start and end apply even when horizontal was given, but never after the
                // all-sides margin, which already returned.
                if (a.hasValue(7)) {
                    leftMargin = a.getDimensionPixelSize(7, 0);
                }

                if (a.hasValue(8)) {
                    rightMargin = a.getDimensionPixelSize(8, 0);
                }
            } finally {
                a.recycle();
            }
        }

        public MarginLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Copies size and all four margins from the source.
         */
        public MarginLayoutParams(MarginLayoutParams source) {
            super(source);

            this.leftMargin = source.leftMargin;
            this.topMargin = source.topMargin;
            this.rightMargin = source.rightMargin;
            this.bottomMargin = source.bottomMargin;
        }

        /**
         * Takes only width and height; all margins stay 0.
         */
        public MarginLayoutParams(LayoutParams source) {
            super(source);
        }

        public void setMargins(int left, int top, int right, int bottom) {
            leftMargin = left;
            topMargin = top;
            rightMargin = right;
            bottomMargin = bottom;
        }

        /**
         * Start and end map directly to left and right whatever layoutDirection holds, matching
         * isMarginRelative returning false.
         */
        public void setMarginStart(int start) {
            leftMargin = start;
        }

        public void setMarginEnd(int end) {
            rightMargin = end;
        }

        public int getMarginStart() {
            return leftMargin;
        }

        public int getMarginEnd() {
            return rightMargin;
        }

        public boolean isMarginRelative() {
            return false;
        }

        public int getLayoutDirection() {
            return layoutDirection;
        }

        /**
         * Any value other than LTR or RTL is ignored, keeping the previous direction.
         */
        public void setLayoutDirection(int layoutDirection) {
            if (layoutDirection != LAYOUT_DIRECTION_LTR &&
                    layoutDirection != LAYOUT_DIRECTION_RTL) return;
            this.layoutDirection = layoutDirection;
        }

        private int layoutDirection = LAYOUT_DIRECTION_LTR;

        // Margin attribute ids: all, horizontal, vertical, left, top, right, bottom, start, end
        private static final int[] MARGIN_ATTRS = new int[] {
                16842998,
                16844091,
                16844092,
                16842999,
                16843000,
                16843001,
                16843002,
                16843701,
                16843702,
        };
    }

    // ------------------------------------------------------------------------
    // RTL properties

    boolean mRtlChildDirty = true;

    /**
     * This view is resolved on every call, but children are visited only while mRtlChildDirty is
     * true; it starts true, so the first call reaches every child.
     */
    @Override
    void resolveRtlPropertiesIfNeeded() {
        super.resolveRtlPropertiesIfNeeded();

        if (!mRtlChildDirty) return;

        // Cleared before the loop, so later calls skip the children until the flag is set again.
        mRtlChildDirty = false;

        for (int i = 0; i < children.size(); i++) {
            children.get(i).resolveRtlPropertiesIfNeeded();
        }
    }

    // ------------------------------------------------------------------------
    // Adding and removing children

    public void addView(View child) {
        // Index -1 means append; addViewInner turns any negative index into the list size.
        addView(child, -1);
    }

    /**
     * A child's existing params are kept; only a child without params gets the WRAP_CONTENT
     * defaults.
     */
    public void addView(View child, int index) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        addView(child, index, params);
    }

    /**
     * Default params are generated and then overwritten, so a subclass's default params type is
     * kept with the given size; the child is always appended.
     */
    public void addView(View child, int width, int height) {
        LayoutParams params = generateDefaultLayoutParams();
        params.width = width;
        params.height = height;
        addView(child, -1, params);
    }

    @Override
    public void addView(View child, LayoutParams params) {
        addView(child, -1, params);
    }

    /**
     * Requests layout and redraws this group before inserting; the child's own requestLayout
     * happens inside addViewInner.
     */
    public void addView(View child, int index, LayoutParams params) {
        requestLayout();
        invalidate();
        addViewInner(child, index, params, false);
    }

    /**
     * Unlike addView, neither variant calls requestLayout or invalidate on this group, and both
     * return true unconditionally.
     */
    protected boolean addViewInLayout(View child, int index, LayoutParams params) {
        return addViewInLayout(child, index, params, false);
    }

    /**
     * preventRequestLayout true also skips the child's own requestLayout.
     */
    protected boolean addViewInLayout(View child, int index, LayoutParams params,
            boolean preventRequestLayout) {
        addViewInner(child, index, params, preventRequestLayout);
        return true;
    }

    /**
     * Order matters: the parent check runs before any state changes, the params are set before
     * insertion, and the attach dispatch and callbacks come last so they see a fully linked child.
     */
    private void addViewInner(View child, int index, LayoutParams params,
            boolean preventRequestLayout) {

        // Precondition: the child has no parent. Adding it twice, or without first removing it
        // from another group, throws and leaves both groups unchanged.
        if (child.mParent != null) {
            throw new IllegalStateException("The specified child already has a parent. "
                    + "You must call removeView() on the child's parent first.");
        }

        // Base behaviour accepts any non-null params; subclasses override this pair so params of
        // another type are converted before being stored.
        if (!checkLayoutParams(params)) {
            params = generateLayoutParams(params);
        }

        child.setLayoutParamsQuietly(params);

        // An out-of-range index appends, e.g. index 7 with three children inserts at 3.
        if (index < 0 || index > children.size()) {
            index = children.size();
        }

        children.add(index, child);
        child.mParent = this;

        child.resetRtlProperties();

        if (!preventRequestLayout) {
            child.requestLayout();
        }

        // Attach is dispatched only when this group is itself attached, passing this group's
        // visibility; otherwise the child is attached later by dispatchAttachedToWindow.
        if (mAttachInfo != null) {
            child.dispatchAttachedToWindow(mAttachInfo, getVisibility());
        }

        onViewAdded(child);

        if (hierarchyListener != null) {
            hierarchyListener.onChildViewAdded(this, child);
        }
    }

    /**
     * Hook run after the child is in the list and attached; the empty default lets subclasses
     * react.
     */
    protected void onViewAdded(View child) {}

    /**
     * Hook run after the child has left the list, from removeViewInternal or removeDetachedView.
     */
    protected void onViewRemoved(View child) {}

    // ------------------------------------------------------------------------
    // Checking layout parameters

    protected boolean checkLayoutParams(LayoutParams p) {
        // Base check only rejects null; subclasses narrow it to their own params type.
        return p != null;
    }

    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Identity by default, so the given params are stored unchanged.
     */
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p;
    }

    /**
     * Builds plain params from inflated attributes using this group's context.
     */
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Any change to a child's params requests a layout of this group.
     */
    void onSetLayoutParams(View child, LayoutParams layoutParams) {
        requestLayout();
    }

    /**
     * Checks the params first and membership second; both failures throw IllegalArgumentException
     * before the child is touched.
     */
    @Override
    public void updateViewLayout(View view, LayoutParams params) {
        if (!checkLayoutParams(params)) {
            throw new IllegalArgumentException("Invalid LayoutParams supplied to " + this);
        }
        if (view.mParent != this) {
            throw new IllegalArgumentException("Given view not a child of " + this);
        }
        view.setLayoutParams(params);
    }

    // ------------------------------------------------------------------------
    // Removing children

    @Override
    public void removeView(View view) {
        // Silently does nothing when the view is not a direct child.
        int index = children.indexOf(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    /**
     * Same as removeView but without requestLayout or invalidate on this group.
     */
    public void removeViewInLayout(View view) {
        int index = children.indexOf(view);
        if (index >= 0) {
            removeViewInternal(index);
        }
    }

    /**
     * Removes at the same index each time because the list shifts; with [A, B, C, D], start 1 and
     * count 2 removes B then C, leaving [A, D]. Running past the end throws from ArrayList.get.
     */
    public void removeViewsInLayout(int start, int count) {
        for (int i = 0; i < count; i++) {
            removeViewInternal(start);
        }
    }

    public void removeViewAt(int index) {
        removeViewInternal(index);
        requestLayout();
        invalidate();
    }

    public void removeViews(int start, int count) {
        removeViewsInLayout(start, count);
        requestLayout();
        invalidate();
    }

    public void removeAllViews() {
        removeAllViewsInLayout();
        requestLayout();
        invalidate();
    }

    /**
     * Removes from the end so every remaining index stays valid, and each child still gets the
     * full removal steps.
     */
    public void removeAllViewsInLayout() {
        while (!children.isEmpty()) {
            removeViewInternal(children.size() - 1);
        }
    }

    // ------------------------------------------------------------------------
    // Child management

    protected void attachViewToParent(View child, int index, LayoutParams params) {
        child.setLayoutParamsQuietly(params);

        if (index < 0 || index > children.size()) {
            index = children.size();
        }

        children.add(index, child);
        child.mParent = this;

        child.resetRtlProperties();

        if (mAttachInfo != null && child.mAttachInfo == null) {
            child.dispatchAttachedToWindow(mAttachInfo, getVisibility());
        }
    }

    /**
     * An absent child gives index -1, which the range check below turns into a no-op.
     */
    protected void detachViewFromParent(View child) {
        detachViewFromParent(children.indexOf(child));
    }

    /**
     * Only unlinks the child and forgets it as touch target; focus, window detach and removal
     * callbacks are left for removeDetachedView.
     */
    protected void detachViewFromParent(int index) {
        if (index >= 0 && index < children.size()) {
            View child = children.remove(index);
            if (child == touchTarget) {
                touchTarget = null;
            }
            child.mParent = null;
        }
    }

    /**
     * Same-index loop as removeViewsInLayout, but each out-of-range step is skipped instead of
     * throwing.
     */
    protected void detachViewsFromParent(int start, int count) {
        for (int i = 0; i < count; i++) {
            detachViewFromParent(start);
        }
    }

    /**
     * Detaches from the end so indices stay valid.
     */
    protected void detachAllViewsFromParent() {
        while (!children.isEmpty()) {
            detachViewFromParent(children.size() - 1);
        }
    }

    /**
     * Completes removal of a child already detached: clears its focus, dispatches window detach if
     * attached, then runs onViewRemoved and the listener.
     */
    protected void removeDetachedView(View child, boolean animate) {
        if (child == focusedChild) {
            child.clearFocus();
            focusedChild = null;
        }

        if (child.mAttachInfo != null) {
            child.dispatchDetachedFromWindow();
        }

        onViewRemoved(child);

        if (hierarchyListener != null) {
            hierarchyListener.onChildViewRemoved(this, child);
        }
    }

    protected void dispatchFreezeSelfOnly(SparseArray<Parcelable> container) {
        // Calls View's implementation directly, bypassing this class's override, so only this
        // group's own state is saved and children are skipped.
        super.dispatchSaveInstanceState(container);
    }

    protected void dispatchThawSelfOnly(SparseArray<Parcelable> container) {
        // Mirror of dispatchFreezeSelfOnly: restores only this group's state.
        super.dispatchRestoreInstanceState(container);
    }

    // ------------------------------------------------------------------------
    // Layout

    public final void offsetDescendantRectToMyCoords(View descendant, Rect rect) {
        // Moves a rect from the descendant's coordinates into this group's coordinates.
        offsetRect(descendant, rect, true);
    }

    /**
     * Moves a rect from this group's coordinates into the descendant's.
     */
    public final void offsetRectIntoDescendantCoords(View descendant, Rect rect) {
        offsetRect(descendant, rect, false);
    }

    /**
     * Sums each view's left and top minus its parent's scroll up the chain. A view at left 10
     * inside a child at left 20 whose parent, this group, has scrollX 5 gives offsetX 10 + (20 -
     * 5) = 25.
     */
    private void offsetRect(View descendant, Rect rect, boolean toMyCoords) {
        // A view is its own descendant here and the rect is left as is.
        if (descendant == this) {
            return;
        }

        int offsetX = 0;
        int offsetY = 0;

        View current = descendant;
        while (current != null && current != this) {
            offsetX += current.mLeft - (current.mParent instanceof View ?
                    ((View) current.mParent).mScrollX : 0);
            offsetY += current.mTop - (current.mParent instanceof View ?
                    ((View) current.mParent).mScrollY : 0);
            current = (current.mParent instanceof View) ?
                    (View) current.mParent : null;
        }

        // The walk stopped at a null or non-View parent without meeting this group; it throws
        // before the rect is changed.
        if (current != this) {
            throw new IllegalArgumentException("parameter must be a descendant of this view");
        }

        rect.offset(toMyCoords ? offsetX : -offsetX, toMyCoords ? offsetY : -offsetY);
    }

    public void setChildrenDrawingCacheEnabled(boolean enabled) {}

    public void setTouchscreenBlocksFocus(boolean touchscreenBlocksFocus) {
        this.touchscreenBlocksFocus = touchscreenBlocksFocus;
    }

    public boolean getTouchscreenBlocksFocus() {
        return touchscreenBlocksFocus;
    }

    /**
     * Only lifting suppression requests a layout; setting it just stores the flag.
     */
    public void suppressLayout(boolean suppress) {
        layoutSuppressed = suppress;
        if (!suppress) {
            requestLayout();
        }
    }

    public boolean isLayoutSuppressed() {
        return layoutSuppressed;
    }

    /**
     * Combines the parent's spec, the space already taken and the child's wanted size into a spec
     * for the child. With parent EXACTLY 300 and padding 20: MATCH_PARENT gives EXACTLY 280,
     * WRAP_CONTENT gives AT_MOST 280, and 100 gives EXACTLY 100.
     */
    public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);

        // Clamped at 0, so padding larger than the spec, e.g. 20 against 10, gives 0 instead of a
        // negative size.
        int size = Math.max(0, specSize - padding);

        int resultSize = 0;
        int resultMode = 0;

        switch (specMode) {
        // Parent has imposed an exact size on us
        case MeasureSpec.EXACTLY:
            // A fixed child size is honoured even when it exceeds the parent's, e.g. 400 inside
            // EXACTLY 280. A negative size other than MATCH_PARENT or WRAP_CONTENT keeps size 0
            // and mode 0.
            if (childDimension >= 0) {
                resultSize = childDimension;
                resultMode = MeasureSpec.EXACTLY;
            } else if (childDimension == LayoutParams.MATCH_PARENT) {
                // Child wants to be our size. So be it.
                resultSize = size;
                resultMode = MeasureSpec.EXACTLY;
            } else if (childDimension == LayoutParams.WRAP_CONTENT) {
                // Child wants to determine its own size. It can't be
                // bigger than us.
                resultSize = size;
                resultMode = MeasureSpec.AT_MOST;
            }
            break;

        // Parent has imposed a maximum size on us
        case MeasureSpec.AT_MOST:
            // Every negative size, not just the two constants, falls to the final else and becomes
            // AT_MOST.
            if (childDimension >= 0) {
                // Child wants a specific size... so be it
                resultSize = childDimension;
                resultMode = MeasureSpec.EXACTLY;
            } else if (childDimension == LayoutParams.MATCH_PARENT) {
                // Child wants to be our size, but our size is not fixed.
                // Constrain child to not be bigger than us.
                resultSize = size;
                resultMode = MeasureSpec.AT_MOST;
            } else {
                // Child wants to determine its own size. It can't be
                // bigger than us.
                resultSize = size;
                resultMode = MeasureSpec.AT_MOST;
            }
            break;

        // Parent asked to see how big we want to be
        default:
            // Any mode other than EXACTLY and AT_MOST lands here; flexible sizes get size 0 and
            // the child picks its own.
            if (childDimension >= 0) {
                // Child wants a specific size... let him have it
                resultSize = childDimension;
                resultMode = MeasureSpec.EXACTLY;
            } else if (childDimension == LayoutParams.MATCH_PARENT) {
                // Child wants to be our size... find out how big it should
                // be
                resultSize = 0;
                resultMode = MeasureSpec.UNSPECIFIED;
            } else if (childDimension == LayoutParams.WRAP_CONTENT) {
                // Child wants to determine its own size.... find out how
                // big it should be
                resultSize = 0;
                resultMode = MeasureSpec.UNSPECIFIED;
            }
            break;
        }
        return MeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }

    @Override
    protected abstract void onLayout(boolean changed, int l, int t, int r, int b);

    @Override
    public boolean isLayoutRequested() {
        return super.isLayoutRequested();
    }

    /**
     * Return true if the pressed state should be delayed for children or descendants of this
     * ViewGroup.
     *
     * @return whether the ViewGroup should delay handling pressed state for its children.
     */
    public boolean shouldDelayChildPressedState() {
        return true;
    }

    // ------------------------------------------------------------------------
    // Properties

    public void setClipChildren(boolean clipChildren) {
        // Updates this group's own render node and the field that drawChild reads on the next
        // draw; invalidate forces that draw.
        this.clipChildren = clipChildren;

        renderNode().setClipToBounds(clipChildren);

        invalidate();
    }

    public boolean getClipChildren() {
        return clipChildren;
    }

    /**
     * Read in dispatchDraw, so only a redraw applies the new setting.
     */
    public void setClipToPadding(boolean clipToPadding) {
        this.clipToPadding = clipToPadding;
        invalidate();
    }

    public boolean getClipToPadding() {
        return clipToPadding;
    }

    public void setMotionEventSplittingEnabled(boolean split) {
        this.motionSplitting = split;
    }

    public boolean isMotionEventSplittingEnabled() {
        return motionSplitting;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * Stores any int without checking it against the LAYOUT_MODE constants.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setAddStatesFromChildren(boolean addsStates) {}

    public void setLayoutTransition(LayoutTransition transition) {
        this.layoutTransition = transition;
    }

    public LayoutTransition getLayoutTransition() {
        return layoutTransition;
    }

    /**
     * Identity mapping by default: drawing position i is child i.
     */
    protected int getChildDrawingOrder(int childCount, int i) {
        return i;
    }

    /**
     * Passes the current child count to the overridable version.
     */
    public final int getChildDrawingOrder(int i) {
        return getChildDrawingOrder(getChildCount(), i);
    }

    protected boolean isChildrenDrawingOrderEnabled() {
        return childrenDrawingOrder;
    }

    @Override
    public void setTransitionGroup(boolean isTransitionGroup) {
        super.setTransitionGroup(isTransitionGroup);
    }

    public void setPersistentDrawingCache(int drawingCacheToKeep) {}

    protected void setChildrenDrawingOrderEnabled(boolean enabled) {
        childrenDrawingOrder = enabled;
    }

    /**
     * Never intercepts by default, so children get the whole gesture unless a subclass overrides
     * this.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Maps a point given in this group's scrolled coordinates into the child's local coordinates,
     * writing the result into point even on a miss. Right and bottom edges are exclusive: with x
     * 50, left 30 and width 20, the local x is 20, which is not below 20, so it misses.
     */
    private static boolean inChild(View child, float x, float y, float[] point) {
        point[0] = x - child.getLeft();
        point[1] = y - child.getTop();

        // A non-invertible matrix leaves the point only translated.
        if (!child.hasIdentityMatrix()) {
            Matrix m = new Matrix();
            if (child.getMatrix().invert(m)) {
                m.mapPoints(point);
            }
        }

        return point[0] >= 0 && point[1] >= 0 &&
                point[0] < child.getWidth() && point[1] < child.getHeight();
    }

    /**
     * Sends a copy whose location is shifted into the child's coordinates. With x 50, scrollX 10
     * and an untransformed child at left 40, the local x is 20 and the copy moves by -30.
     */
    private boolean dispatchToChild(View child, MotionEvent event) {
        float[] point = new float[2];

        float scrollX = getScrollX();
        float scrollY = getScrollY();

        // The hit result is ignored, so the touch target still gets moves outside its bounds.
        inChild(child, event.getX() + scrollX, event.getY() + scrollY, point);

        MotionEvent copy = MotionEvent.obtain(event);
        copy.offsetLocation(point[0] - event.getX(), point[1] - event.getY());

        try {
            return child.dispatchTouchEvent(copy);
        } finally {
            copy.recycle();
        }
    }

    // ------------------------------------------------------------------------
    // Invalidate / transformations

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The OR of the paddings is zero only when every padding is zero, so clipping is skipped
        // for a group without padding.
        boolean clipToPadding = this.clipToPadding &&
                (getPaddingLeft() | getPaddingTop() |
                 getPaddingRight() | getPaddingBottom()) != 0;

        if (clipToPadding) {
            canvas.save();
            // Scroll is added because the content is scrolled; with width 100, padding 10 and
            // scrollX 30, the clip runs from 40 to 120 in x.
            canvas.clipRect(
                    getScrollX() + getPaddingLeft(),
                    getScrollY() + getPaddingTop(),
                    getScrollX() + getWidth() - getPaddingRight(),
                    getScrollY() + getHeight() - getPaddingBottom());
        }

        long drawingTime = getDrawingTime();

        // Sorts a copy so the stored order is unchanged; lower Z draws first and higher Z ends up
        // on top, with ties kept in list order.
        ArrayList<View> children = new ArrayList<>(this.children);
        children.sort((v1, v2) -> Float.compare(v1.getZ(), v2.getZ()));

        for (View child : children) {
            // Children that are not visible are drawn only while they carry an animation matrix.
            if (child.getVisibility() == View.VISIBLE || child.getAnimationMatrix() != null) {
                drawChild(canvas, child, drawingTime);
            }
        }

        // Matches the save above so the padding clip does not leak to later drawing.
        if (clipToPadding) {
            canvas.restore();
        }
    }

    /**
     * A group child is clipped only when both it and this group clip; any other child follows this
     * group. Always returns false.
     */
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        RenderNode renderNode = child.updateDisplayListIfDirty();
        boolean clipToBounds = (child instanceof ViewGroup)
                ? ((ViewGroup) child).clipChildren && this.clipChildren
                : this.clipChildren;

        renderNode.setClipToBounds(clipToBounds);
        canvas.drawRenderNode(renderNode);

        return false;
    }

    /**
     * Refreshes the display lists of visible children without drawing them.
     */
    void updateChildren() {
        for (View child : children) {
            if (child.getVisibility() == View.VISIBLE) {
                child.updateDisplayListIfDirty();
            }
        }
    }

    @Override
    public void onDescendantInvalidated(View child, View target) {
        if (target == child && child.displayListDirty()) {
        } else if (target != child) {
        }

        // Passes the invalidation up with this group as the child and the original target kept,
        // until a view with no parent is reached.
        if (getParent() != null) {
            getParent().onDescendantInvalidated(this, target);
        }
    }

    /**
     * The dirty rectangle is not passed on; the child is reported as both child and target.
     */
    @Override
    public void invalidateChild(View child, Rect dirty) {
        onDescendantInvalidated(child, child);
    }

    /**
     * Leaves location and dirty unchanged and hands back the parent.
     */
    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        return getParent();
    }

    @Override
    public void childDrawableStateChanged(View child) {}

    @Override
    public void childHasTransientStateChanged(View child, boolean hasTransientState) {}

    public void setStaticTransformationsEnabled(boolean enabled) {}

    /**
     * Propagates to every ancestor so no group above intercepts either; dispatchTouchEvent resets
     * it on the next ACTION_DOWN.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        // A new gesture drops any earlier target without sending it ACTION_CANCEL.
        if (action == MotionEvent.ACTION_DOWN) {
            touchTarget = null;
            disallowIntercept = false;
        }

        // Events outside a gesture with no target are always kept by this view
        boolean intercepted = action != MotionEvent.ACTION_DOWN && touchTarget == null
                || !disallowIntercept
                && onInterceptTouchEvent(ev);

        // Since && binds tighter than ||, onInterceptTouchEvent runs only when the first clause
        // fails and only while disallowIntercept is false. On interception mid-gesture the target
        // gets ACTION_CANCEL in its own coordinates, is forgotten, and this view handles the
        // event.
        if (intercepted && touchTarget != null) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            dispatchToChild(touchTarget, cancel);
            cancel.recycle();
            touchTarget = null;
            return super.dispatchTouchEvent(ev);
        }

        // ACTION_DOWN hit-tests visible children from highest Z down; the first that returns true
        // becomes the target. A child that declines lets lower children try, and when none
        // accepts, touchTarget stays null and later events of the gesture count as intercepted.
        if (!intercepted && action == MotionEvent.ACTION_DOWN) {
            float[] point = new float[2];

            ArrayList<View> children = new ArrayList<>(this.children);
            children.sort((v1, v2) -> Float.compare(v1.getZ(), v2.getZ()));

            for (int i = children.size() - 1; i >= 0; i--) {
                View child = children.get(i);
                if (child.getVisibility() == View.VISIBLE &&
                        inChild(child, ev.getX() + getScrollX(),
                                ev.getY() + getScrollY(), point)) {
                    if (dispatchToChild(child, ev)) {
                        touchTarget = child;
                        return true;
                    }
                }
            }
        }

        // The rest of the gesture goes to the target even outside its bounds; ACTION_UP and
        // ACTION_CANCEL end the binding after delivery.
        if (touchTarget != null) {
            boolean handled = dispatchToChild(touchTarget, ev);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchTarget = null;
            }
            return handled;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Unlike touch, each event is hit-tested on its own, with no target kept and no Z sort:
     * children are tried from the end of the list until one handles it, then this view.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        float[] point = new float[2];

        for (int i = children.size() - 1; i >= 0; i--) {
            View child = children.get(i);
            if (child.getVisibility() == View.VISIBLE &&
                    inChild(child, ev.getX() + getScrollX(),
                            ev.getY() + getScrollY(), point)) {
                MotionEvent copy = MotionEvent.obtain(ev);
                copy.offsetLocation(point[0] - ev.getX(), point[1] - ev.getY());
                boolean handled = child.dispatchGenericMotionEvent(copy);
                copy.recycle();
                if (handled) {
                    return true;
                }
            }
        }

        return super.dispatchGenericMotionEvent(ev);
    }

    /**
     * Same hit-test loop as generic motion: last child first, this view only when no child handles
     * the event.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        float[] point = new float[2];

        for (int i = children.size() - 1; i >= 0; i--) {
            View child = children.get(i);
            if (child.getVisibility() == View.VISIBLE &&
                    inChild(child, event.getX() + getScrollX(),
                            event.getY() + getScrollY(), point)) {
                MotionEvent copy = MotionEvent.obtain(event);
                copy.offsetLocation(point[0] - event.getX(), point[1] - event.getY());
                boolean handled = child.dispatchHoverEvent(copy);
                copy.recycle();
                if (handled) {
                    return true;
                }
            }
        }

        return super.dispatchHoverEvent(event);
    }

    // ------------------------------------------------------------------------
    // Misc

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (focusedChild != null && focusedChild.dispatchKeyEvent(event)) {
            return true;
        }

        if (isFocused()) {
            return super.dispatchKeyEvent(event);
        }

        return false;
    }

    /**
     * With a focused child its answer is final; this view is asked only when no child holds focus.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (focusedChild != null) {
            return focusedChild.dispatchKeyEventPreIme(event);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Same routing as pre-IME keys: the focused child's result is returned directly.
     */
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        if (focusedChild != null) {
            return focusedChild.dispatchKeyShortcutEvent(event);
        }
        return super.dispatchKeyShortcutEvent(event);
    }

    /**
     * Unlike pre-IME and shortcut keys, this view still gets the key when the focused child does
     * not handle it.
     */
    @Override
    boolean dispatchUnhandledKey(KeyEvent event) {
        if (focusedChild != null && focusedChild.dispatchUnhandledKey(event)) {
            return true;
        }
        return super.dispatchUnhandledKey(event);
    }

    /**
     * A blocking group ignores the request, leaving focusedChild and ancestors unchanged.
     * Otherwise every ancestor ends up pointing at the branch: for root > G > V, V gaining focus
     * makes G.focusedChild V and root.focusedChild G.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        if (descendantFocusability == FOCUS_BLOCK_DESCENDANTS) {
            return;
        }

        // Unfocus us, if necessary; our own unFocus would also clear the chain being built below
        super.unFocus();

        // We had a previous notion of who had focus. Clear it.
        if (focusedChild != null && focusedChild != child) {
            // The old branch is cleared so only one path down the tree holds focus.
            focusedChild.unFocus();
        }

        focusedChild = child;

        if (getParent() != null) {
            getParent().requestChildFocus(this, focused);
        }
    }

    @Override
    public void clearChildFocus(View child) {
        // Clears the record whichever child is passed, and clears each ancestor's record of this
        // group.
        focusedChild = null;
        if (getParent() != null) {
            getParent().clearChildFocus(this);
        }
    }

    /**
     * Clears the focused chain below before this view's own focus.
     */
    @Override
    void unFocus() {
        if (focusedChild != null) {
            focusedChild.unFocus();
            focusedChild = null;
        }
        super.unFocus();
    }

    @Override
    public void clearFocus() {
        // With a focused child the request goes down the chain and this view's own clearFocus is
        // not called.
        if (focusedChild != null) {
            focusedChild.clearFocus();
        } else {
            super.clearFocus();
        }
    }

    public View getFocusedChild() {
        return focusedChild;
    }

    @Override
    public boolean hasFocus() {
        return isFocused() || focusedChild != null;
    }

    @Override
    public View findFocus() {
        // Follows focusedChild to the focused leaf; null when this view and its chain hold no
        // focus.
        if (isFocused()) {
            return this;
        }
        return focusedChild != null ? focusedChild.findFocus() : null;
    }

    @Override
    public boolean hasFocusable() {
        // Visibility is checked first, so a hidden group reports false even when its children are
        // focusable.
        if (getVisibility() != View.VISIBLE) {
            return false;
        }

        if (isFocusable()) {
            return true;
        }

        for (View child : children) {
            if (child.hasFocusable()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (descendantFocusability != FOCUS_BLOCK_DESCENDANTS) {
            for (View child : children) {
                if (child.getVisibility() == View.VISIBLE) {
                    child.addFocusables(views, direction, focusableMode);
                }
            }
        }

        super.addFocusables(views, direction, focusableMode);
    }

    /**
     * BLOCK tries only this view; BEFORE tries this view, then descendants; AFTER tries
     * descendants, then this view. Any other value tries only descendants.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (descendantFocusability == FOCUS_BLOCK_DESCENDANTS) {
            return super.requestFocus(direction, previouslyFocusedRect);
        }

        if (descendantFocusability == FOCUS_BEFORE_DESCENDANTS) {
            if (super.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }

        if (onRequestFocusInDescendants(direction, previouslyFocusedRect)) {
            return true;
        }

        return descendantFocusability == FOCUS_AFTER_DESCENDANTS &&
                super.requestFocus(direction, previouslyFocusedRect);
    }

    public int getDescendantFocusability() {
        return descendantFocusability;
    }

    /**
     * Stores any value without moving current focus; later focus requests use it.
     */
    public void setDescendantFocusability(int focusability) {
        descendantFocusability = focusability;
    }

    /**
     * No search happens here; the request climbs to the root and returns null when no parent
     * exists.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        if (getParent() != null) {
            return getParent().focusSearch(focused, direction);
        }
        return null;
    }

    /**
     * Forwarded unchanged until a view with no parent is reached.
     */
    @Override
    public void focusableViewAvailable(View view) {
        if (getParent() != null) {
            getParent().focusableViewAvailable(view);
        }
    }

    // ------------------------------------------------------------------------
    // Action modes & Context menus

    @Override
    public boolean showContextMenuForChild(View originalView) {
        // Every context menu, action mode and rectangle request from a child is declined: false or
        // null is returned.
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
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        return false;
    }

    // ------------------------------------------------------------------------
    // Transitions and lookup

    public void cleanupLayoutState(View child) {
        // Marks the child so its next layout pass runs in full.
        child.forceLayout();
    }

    public void startViewTransition(View view) {}

    public void endViewTransition(View view) {}

    @Override
    protected <T extends View> T findViewTraversal(int id) {
        View view = super.findViewTraversal(id);
        if (view != null) {
            return (T) view;
        }

        for (View child : children) {
            View result = child.findViewTraversal(id);
            if (result != null) {
                return (T) result;
            }
        }

        return null;
    }

    @Override
    protected <T extends View> T findViewWithTagTraversal(Object tag) {
        View view = super.findViewWithTagTraversal(tag);
        if (view != null) {
            return (T) view;
        }

        for (View child : children) {
            View result = child.findViewWithTagTraversal(tag);
            if (result != null) {
                return (T) result;
            }
        }

        return null;
    }

    @Override
    public void bringChildToFront(View child) {
        final int index = children.indexOf(child);
        if (index >= 0) {
            children.remove(index);
            children.add(child);
            requestLayout();
            invalidate();
        }
    }

    // ------------------------------------------------------------------------
    // View measurement

    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // GONE children are skipped, while INVISIBLE ones are still measured.
        for (View child : children) {
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Subtracts only this group's padding; with EXACTLY 300, paddings of 10 each side and
     * MATCH_PARENT width, the child gets EXACTLY 280.
     */
    protected void measureChild(View child, int parentWidthMeasureSpec,
            int parentHeightMeasureSpec) {
        LayoutParams lp = child.getLayoutParams();

        int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight(), lp.width);
        int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom(), lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * The cast throws ClassCastException unless the child holds MarginLayoutParams. With EXACTLY
     * 400, padding 10 + 10, margins 5 + 5, widthUsed 100 and MATCH_PARENT, the child gets EXACTLY
     * 270.
     */
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed,
                lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed,
                lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    void dispatchAttachedToWindow(AttachInfo info, int visibility) {
        // Attaches this view before its children, over a copy of the list so a callback that adds
        // or removes children does not break the loop.
        super.dispatchAttachedToWindow(info, visibility);
        for (View child : new ArrayList<>(children)) {
            child.dispatchAttachedToWindow(info, visibility);
        }
    }

    @Override
    void dispatchDetachedFromWindow() {
        // Reverse order to attach: children are detached before this view.
        for (View child : new ArrayList<>(children)) {
            child.dispatchDetachedFromWindow();
        }
        super.dispatchDetachedFromWindow();
    }

    /**
     * Same pattern as attach: this view first, then each child from a copy of the list.
     */
    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.dispatchWindowFocusChanged(hasFocus);
        for (View child : new ArrayList<>(children)) {
            child.dispatchWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void dispatchWindowVisibilityChanged(int visibility) {
        super.dispatchWindowVisibilityChanged(visibility);
        for (View child : new ArrayList<>(children)) {
            child.dispatchWindowVisibilityChanged(visibility);
        }
    }

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        super.dispatchConfigurationChanged(newConfig);
        for (View child : new ArrayList<>(children)) {
            child.dispatchConfigurationChanged(newConfig);
        }
    }

    @Override
    void dispatchVisibilityChanged(View changedView, int visibility) {
        super.dispatchVisibilityChanged(changedView, visibility);
        for (View child : new ArrayList<>(children)) {
            child.dispatchVisibilityChanged(changedView, visibility);
        }
    }

    void onChildVisibilityChanged(View child, int visibility) {}

    @Override
    public boolean canResolveLayoutDirection() {
        return true;
    }

    @Override
    public boolean isLayoutDirectionResolved() {
        return true;
    }

    @Override
    public int getLayoutDirection() {
        return super.getLayoutDirection();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return false;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {}

    @Override
    public void onStopNestedScroll(View target) {}

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {}

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {}

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onNestedPrePerformAccessibilityAction(View target, int action, Bundle args) {
        return false;
    }

    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        // If this view consumes the insets, children are skipped. Otherwise every child gets the
        // same insets and their results are not read, so one child consuming does not stop its
        // siblings.
        WindowInsets res = super.dispatchApplyWindowInsets(insets);
        if (res.isConsumed()) {
            return res;
        }

        for (View child : children) {
            child.dispatchApplyWindowInsets(res);
        }
        return res;
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Saves this view's state first, then that of each child that allows saving from its
        // parent, all into the same container.
        super.dispatchSaveInstanceState(container);
        for (View child : children) {
            if (child.isSaveFromParentEnabled()) {
                child.dispatchSaveInstanceState(container);
            }
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores in the same order as dispatchSaveInstanceState.
        super.dispatchRestoreInstanceState(container);
        for (View child : children) {
            if (child.isSaveFromParentEnabled()) {
                child.dispatchRestoreInstanceState(container);
            }
        }
    }

    @Override
    public void dispatchProvideStructure(ViewStructure structure) {
        // Only this view provides structure; children are not visited.
        super.dispatchProvideStructure(structure);
    }

    public boolean onRequestSendAccessibilityEvent(View child, AccessibilityEvent event) {
        // Without a delegate the event is allowed; otherwise the delegate decides.
        View.AccessibilityDelegate delegate = getAccessibilityDelegate();
        return delegate == null || delegate.onRequestSendAccessibilityEvent(this, child, event);
    }

    @Override
    public boolean requestSendAccessibilityEvent(View child, AccessibilityEvent event) {
        return false;
    }

    @Override
    public void notifySubtreeAccessibilityStateChanged(View child, View source, int changeType) {}

    @Override
    public void requestTransparentRegion(View child) {}

    @Override
    public void recomputeViewAttributes(View child) {}

    @Override
    public boolean getChildVisibleRect(View child, Rect r, Point offset) {
        return true;
    }

    // ------------------------------------------------------------------------
    // Overlay and child removal

    @Override
    public ViewGroupOverlay getOverlay() {
        // Created on first use and kept, so later calls return the same overlay.
        if (mOverlay == null) {
            mOverlay = new ViewGroupOverlay(this);
        }
        return (ViewGroupOverlay) mOverlay;
    }

    /**
     * An index out of range throws from get before anything changes. Focus and window detach are
     * handled while the child is still in the list and linked to this group; only then is it
     * unlinked and the callbacks run.
     */
    private void removeViewInternal(int index) {
        View child = children.get(index);
        if (child == focusedChild) {
            child.clearFocus();
            focusedChild = null;
        }
        if (child == touchTarget) {
            touchTarget = null;
        }

        if (child.mAttachInfo != null) {
            child.dispatchDetachedFromWindow();
        }

        children.remove(index);
        child.mParent = null;

        onViewRemoved(child);

        if (hierarchyListener != null) {
            hierarchyListener.onChildViewRemoved(this, child);
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        for (View child : children) {
            child.jumpDrawablesToCurrentState();
        }
    }

    /**
     * The first visible child that takes focus stops the search; with [A, B, C] and FOCUS_UP the
     * order is C, B, A, and other directions go A, B, C.
     */
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Backward, upward and leftward searches start from the last child
        boolean reverse = direction == FOCUS_BACKWARD || direction == FOCUS_UP
                || direction == FOCUS_LEFT;
        int count = children.size();

        for (int i = 0; i < count; i++) {
            View child = children.get(reverse ? count - 1 - i : i);
            if ((child.getVisibility() == VISIBLE) &&
                    child.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports this class's name whatever the subclass.
        return ViewGroup.class.getName();
    }
}
