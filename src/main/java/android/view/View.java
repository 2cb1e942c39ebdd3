/*
 * Base view: the constructor copies styled XML attributes into fields. measure and layout run in
 * that order, with measure setting layoutRequired for layout to consume; both are skipped when
 * specs and frame are unchanged and no request is pending. invalidate marks the view dirty and
 * notifies the parent, and updateDisplayListIfDirty later re-records into the render node. Touch
 * and confirm keys press and click, focus is granted only to views focusable in touch mode, and
 * attaching stores the window's AttachInfo and hands queued runnables to its handler.
 */
package android.view;

import android.animation.StateListAnimator;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One rectangle of the UI. Drawing is recorded into the view's own RenderNode, which its parent's
 * display list references, so an invalidated view re-records only itself.
 */
public class View implements Drawable.Callback, KeyEvent.Callback {
    /**
     * Marks a view without an id: findViewById never matches it, and saved state skips such views.
     */
    public static final int NO_ID = -1;
    public static final int VISIBLE = 0x00000000;
    public static final int INVISIBLE = 0x00000004;
    public static final int GONE = 0x00000008;

    public static final int FOCUS_BACKWARD = 0x00000001;
    public static final int FOCUS_FORWARD = 0x00000002;
    public static final int FOCUS_LEFT = 0x00000011;
    public static final int FOCUS_UP = 0x00000021;
    public static final int FOCUS_RIGHT = 0x00000042;
    public static final int FOCUS_DOWN = 0x00000082;
    /**
     * Passed to addFocusables to keep only views that are also focusable in touch mode.
     */
    public static final int FOCUSABLES_TOUCH_MODE = 0x00000001;

    public static final int LAYOUT_DIRECTION_LTR = 0;
    public static final int LAYOUT_DIRECTION_RTL = 1;
    /**
     * INHERIT is the field default; getLayoutDirection resolves it through the parent chain.
     */
    public static final int LAYOUT_DIRECTION_INHERIT = 2;

    public static final int TEXT_ALIGNMENT_INHERIT = 0;
    public static final int TEXT_ALIGNMENT_GRAVITY = 1;
    public static final int TEXT_ALIGNMENT_TEXT_START = 2;
    public static final int TEXT_ALIGNMENT_TEXT_END = 3;
    public static final int TEXT_ALIGNMENT_CENTER = 4;
    public static final int TEXT_ALIGNMENT_VIEW_START = 5;
    public static final int TEXT_ALIGNMENT_VIEW_END = 6;

    /**
     * A measured width or height keeps its size in the low 24 bits and state flags in the top 8.
     * For example, a wanted 150 under AT_MOST 100 is stored as 100 | MEASURED_STATE_TOO_SMALL, and
     * getMeasuredWidth masks it back to 100.
     */
    public static final int MEASURED_SIZE_MASK = 0x00ffffff;
    public static final int MEASURED_STATE_MASK = 0xff000000;
    public static final int MEASURED_HEIGHT_STATE_SHIFT = 16;
    public static final int MEASURED_STATE_TOO_SMALL = 0x01000000;

    /**
     * Indexed by the XML visibility enum value 0, 1 or 2; the constructor clamps the value into
     * that range first.
     */
    private static final int[] VISIBILITIES = {VISIBLE, INVISIBLE, GONE};

    /** State attribute ids android.R lacks: state_enabled, activated, window_focused. */
    private static final int STATE_ENABLED = 0x0101009e;
    private static final int STATE_ACTIVATED = 0x010102fe;
    private static final int STATE_WINDOW_FOCUSED = 0x0101009d;

    /**
     * Attribute ids in the order read below: id, tag, background, padding, paddingLeft, Top,
     * Right, Bottom, Start, End, Horizontal, Vertical, visibility, focusable, focusableInTouchMode,
     * clickable, longClickable, enabled, minWidth, minHeight, contentDescription, alpha, onClick,
     * scrollX, scrollY, saveEnabled, textAlignment, layoutDirection, elevation.
     */
    private static final int[] VIEW_ATTRS = {
            0x010100d0, 0x010100d1, 0x010100d4, 0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8,
            0x010100d9, 0x010103b3, 0x010103b4, 0x0101053d, 0x0101053e, 0x010100dc, 0x010100da,
            0x010100db, 0x010100e5, 0x010100e6, 0x0101000e, 0x0101013f, 0x01010140, 0x01010273,
            0x0101031f, 0x0101026f, 0x010100d2, 0x010100d3, 0x010100e7, 0x010103b1, 0x010103b2,
            0x01010440,
    };

    /**
     * Shared by every view and starts at 1, so generated ids are never NO_ID or 0.
     */
    private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);

    /**
     * Also the starting point for the android:onClick method lookup.
     */
    private final Context context;

    /** The node this view records into; its position is the view's frame in its parent. */
    private final RenderNode renderNode = RenderNode.create(getClass().getName(), this);

    /**
     * Non-null from the start of dispatchAttachedToWindow until the end of
     * dispatchDetachedFromWindow; most methods use it as the attached test.
     */
    AttachInfo mAttachInfo;
    /**
     * Walked upward by requestLayout, invalidate and the direction and alignment lookups; a null
     * or non-View parent ends the walks that need a View.
     */
    ViewParent mParent;
    /**
     * The frame in parent coordinates, written only by setFrame and offsetTopAndBottom, which also
     * move the render node to match.
     */
    int mLeft;
    int mTop;
    int mRight;
    int mBottom;
    /**
     * Applied as a negative translate when recording, so content shifts while the frame stays put.
     */
    int mScrollX;
    int mScrollY;
    /**
     * Created lazily by getOverlay and drawn after everything else.
     */
    ViewOverlay mOverlay;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int minWidth;
    private int minHeight;
    /**
     * Raw values from setMeasuredDimension, state bits included; the getters mask them.
     */
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Cleared before each onMeasure call, so measure can detect an override that never called
     * setMeasuredDimension.
     */
    private boolean measuredDimensionSet;
    /**
     * Integer.MIN_VALUE has the same bits as an AT_MOST spec of size 0. The first measure still
     * runs because layoutRequested starts true.
     */
    private int oldWidthSpec = Integer.MIN_VALUE;
    private int oldHeightSpec = Integer.MIN_VALUE;
    /**
     * Set by requestLayout and forceLayout and cleared only at the end of layout; while set,
     * measure always calls onMeasure.
     */
    private boolean layoutRequested = true;
    /**
     * Set when onMeasure ran, so the next layout calls onLayout even if the frame did not move.
     */
    private boolean layoutRequired;
    /**
     * Starts true so the first updateDisplayListIfDirty records.
     */
    private boolean displayListDirty = true;

    private int id = NO_ID;
    private Object tag;
    private SparseArray<Object> keyedTags;
    private ViewGroup.LayoutParams layoutParams;
    private int visibility = VISIBLE;
    private boolean enabled = true;
    private boolean clickable;
    private boolean longClickable;
    private boolean focusable;
    private boolean focusableInTouchMode;
    private boolean focused;
    private boolean pressed;
    private boolean activated;
    private boolean saveEnabled = true;
    private boolean scrollContainer;
    private boolean transitionGroup;
    /** ViewGroups start with their own drawing off, as on the platform; setWillNotDraw turns it on. */
    private boolean willNotDraw = this instanceof ViewGroup;
    private int layoutDirection = LAYOUT_DIRECTION_INHERIT;
    /**
     * -1 means unresolved; once measure caches a value, parent changes are ignored until
     * resetRtlProperties.
     */
    private int resolvedLayoutDirection = -1;
    private int textAlignment = TEXT_ALIGNMENT_INHERIT;
    private Drawable background;
    private CharSequence contentDescription;
    private StateListAnimator stateListAnimator;
    private AccessibilityDelegate accessibilityDelegate;
    private OnClickListener onClickListener;
    private OnTouchListener onTouchListener;
    /** Runnables posted while detached, started on the attaching window's handler. */
    private ArrayList<Pending> pending;

    /**
     * The delay is clamped to zero or more when queued and starts counting only once the view is
     * attached.
     */
    private record Pending(Runnable action, long delay) {
    }

    /**
     * Only the context is set; every other field keeps its declared default.
     */
    public View(Context context) {
        this.context = context;
    }

    public View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public View(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Reads the view attributes from the XML and the style. Only fields are assigned here, since
     * a subclass's overrides would run before its own fields are set.
     */
    public View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Assigned before the early return, so getContext works even when there is nothing to
        // read.
        this.context = context;
        // With no context there is nothing to read from, and with no attributes and no style every
        // field keeps its default.
        if (context == null || (attrs == null && defStyleAttr == 0 && defStyleRes == 0)) {
            return;
        }
        // The TypedArray indexes below follow VIEW_ATTRS, so reordering that array shifts every
        // index read here.
        TypedArray a = context.obtainStyledAttributes(attrs, VIEW_ATTRS, defStyleAttr, defStyleRes);
        try {
            id = a.getResourceId(0, NO_ID);
            tag = a.getText(1);
            Drawable bg = a.getDrawable(2);
            Rect pad = new Rect();
            if (bg != null) {
                background = bg;
                // Registering as callback routes the drawable's invalidations to
                // invalidateDrawable.
                bg.setCallback(this);
                // A drawable without padding contributes zero on every side.
                if (!bg.getPadding(pad)) {
                    pad.setEmpty();
                }
            }
            // Per side, then the axis values, then start and end (always left and right here, as
            // in MarginLayoutParams), and the uniform padding over everything.
            pad.left = a.getDimensionPixelSize(4, pad.left);
            pad.top = a.getDimensionPixelSize(5, pad.top);
            pad.right = a.getDimensionPixelSize(6, pad.right);
            pad.bottom = a.getDimensionPixelSize(7, pad.bottom);
            if (a.hasValue(10)) {
                pad.left = pad.right = a.getDimensionPixelSize(10, 0);
            }
            if (a.hasValue(11)) {
                pad.top = pad.bottom = a.getDimensionPixelSize(11, 0);
            }
            pad.left = a.getDimensionPixelSize(8, pad.left);
            pad.right = a.getDimensionPixelSize(9, pad.right);
            // Worked order: paddingLeft 4, paddingHorizontal 8 and paddingStart 2 give left 4,
            // then 8, then 2, and right 8. A uniform padding of 6 then overrides all four sides.
            if (a.hasValue(3)) {
                int all = a.getDimensionPixelSize(3, 0);
                pad.set(all, all, all, all);
            }
            paddingLeft = pad.left;
            paddingTop = pad.top;
            paddingRight = pad.right;
            paddingBottom = pad.bottom;
            // The enum value is clamped before indexing: 1 gives INVISIBLE, 5 becomes 2 and gives
            // GONE, and -3 becomes 0 and gives VISIBLE.
            visibility = VISIBILITIES[Math.max(0, Math.min(2, a.getInt(12, 0)))];
            focusable = a.getBoolean(13, false);
            focusableInTouchMode = a.getBoolean(14, false);
            // Focusability in touch mode implies plain focusability, the same rule
            // setFocusableInTouchMode keeps.
            focusable |= focusableInTouchMode;
            clickable = a.getBoolean(15, false);
            longClickable = a.getBoolean(16, false);
            enabled = a.getBoolean(17, true);
            minWidth = a.getDimensionPixelSize(18, 0);
            minHeight = a.getDimensionPixelSize(19, 0);
            contentDescription = a.getText(20);
            // Alpha and elevation are kept only on the render node, not in a field.
            renderNode.setAlpha(a.getFloat(21, 1f));
            String handler = a.getString(22);
            if (handler != null) {
                // The method is looked up by name only at click time; declaring a handler also
                // makes the view clickable.
                onClickListener = new DeclaredOnClickListener(handler);
                clickable = true;
            }
            mScrollX = a.getDimensionPixelOffset(23, 0);
            mScrollY = a.getDimensionPixelOffset(24, 0);
            saveEnabled = a.getBoolean(25, true);
            // Stored as read; INHERIT is resolved later by getTextAlignment and
            // getLayoutDirection.
            textAlignment = a.getInt(26, TEXT_ALIGNMENT_INHERIT);
            layoutDirection = a.getInt(27, LAYOUT_DIRECTION_INHERIT);
            renderNode.setElevation(a.getDimension(28, 0f));
        } finally {
            // Recycled in finally, so the array is released even when a read throws.
            a.recycle();
        }
    }

    /** android:onClick: the named public method taking a View, looked up on the context. */
    private final class DeclaredOnClickListener implements OnClickListener {
        private final String name;

        DeclaredOnClickListener(String name) {
            this.name = name;
        }

        /** The method may sit on a context this view's context wraps (a themed one). */
        @Override
        public void onClick(View v) {
            // Walks from this view's context through each ContextWrapper's base; the loop ends
            // after the first context that is not a wrapper.
            for (Context c = context; c != null;
                    c = c instanceof ContextWrapper w ? w.getBaseContext() : null) {
                try {
                    // getMethod finds only public methods, inherited ones included.
                    c.getClass().getMethod(name, View.class).invoke(c, v);
                    return;
                } catch (NoSuchMethodException e) {
                    // Tries the wrapped context.
                } catch (ReflectiveOperationException e) {
                    // Any other reflective failure, including an exception thrown by the handler
                    // itself, surfaces wrapped.
                    throw new IllegalStateException("snx: could not execute method " + name
                            + " for android:onClick", e);
                }
            }
            // Reached when no context in the chain declares the method.
            throw new IllegalStateException("snx: could not find method " + name + "(View) in "
                    + context.getClass().getName() + " for android:onClick");
        }
    }

    // ------------------------------------------------------------------------
    // Nested types

    public interface OnClickListener {
        void onClick(View v);
    }

    /**
     * Returning true consumes the event, and dispatchTouchEvent then skips onTouchEvent.
     */
    public interface OnTouchListener {
        boolean onTouch(View v, MotionEvent event);
    }

    public interface OnCreateContextMenuListener {
        void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
    }

    public static class AccessibilityDelegate {
        /**
         * The default lets every event through.
         */
        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                AccessibilityEvent event) {
            return true;
        }
    }

    /**
     * A spec packs the mode into the top 2 bits and the size into the low 30.
     */
    public static class MeasureSpec {
        private static final int MODE_SHIFT = 30;
        private static final int MODE_MASK = 0x3 << MODE_SHIFT;
        public static final int UNSPECIFIED = 0;
        public static final int EXACTLY = 1 << MODE_SHIFT;
        public static final int AT_MOST = 2 << MODE_SHIFT;

        public static int makeMeasureSpec(int size, int mode) {
            // Example: makeMeasureSpec(200, EXACTLY) is 0x400000C8; getMode gives EXACTLY and
            // getSize gives 200. Size bits above bit 29 are dropped, so -1 becomes size
            // 0x3FFFFFFF.
            return (size & ~MODE_MASK) | (mode & MODE_MASK);
        }

        public static int getMode(int measureSpec) {
            return measureSpec & MODE_MASK;
        }

        public static int getSize(int measureSpec) {
            return measureSpec & ~MODE_MASK;
        }
    }

    /** What a view shares with the rest of its window while attached. */
    static final class AttachInfo {
        final ViewRootImpl root;
        final Handler handler;
        /**
         * One dispatcher state per window, shared by all its views through getKeyDispatcherState.
         */
        final KeyEvent.DispatcherState keyDispatchState = new KeyEvent.DispatcherState();
        boolean hasWindowFocus;
        /**
         * Read by getDrawingTime.
         */
        long drawingTime;

        AttachInfo(ViewRootImpl root, Handler handler) {
            this.root = root;
            this.handler = handler;
        }
    }

    // ------------------------------------------------------------------------
    // Identity and hierarchy

    public final Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Null when no keyed tag was ever set or the key is absent.
     */
    public Object getTag(int key) {
        return keyedTags != null ? keyedTags.get(key) : null;
    }

    public void setTag(int key, Object tag) {
        if (keyedTags == null) keyedTags = new SparseArray<>();
        keyedTags.put(key, tag);
    }

    /**
     * The compare-and-set loop retries when another thread advanced the counter first, so
     * concurrent callers get distinct ids.
     */
    public static int generateViewId() {
        // Generated ids stay below the 0x01000000 range that aapt gives resource ids.
        while (true) {
            int result = nextGeneratedId.get();
            // Example: when the counter holds 0x00FFFFFF, that value is returned and the counter
            // wraps to 1.
            int next = result + 1 > 0x00FFFFFF ? 1 : result + 1;
            if (nextGeneratedId.compareAndSet(result, next)) {
                return result;
            }
        }
    }

    public final ViewParent getParent() {
        return mParent;
    }

    /**
     * Climbs while the parent is a View and stops at the first parent that is not one.
     */
    private View rootView() {
        View view = this;
        while (view.mParent instanceof View parent) {
            view = parent;
        }
        return view;
    }

    public final <T extends View> T findViewById(int id) {
        // NO_ID is rejected up front, so a view without an id is never returned.
        return id == NO_ID ? null : findViewTraversal(id);
    }

    /**
     * The base checks only this view itself.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewTraversal(int id) {
        return id == this.id ? (T) this : null;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewWithTagTraversal(Object tag) {
        // A null tag never matches, even against a view whose tag is null.
        return tag != null && tag.equals(this.tag) ? (T) this : null;
    }

    public WindowId getWindowId() {
        // Identifies the window by its topmost View; null while detached.
        return mAttachInfo != null ? WindowId.of(rootView()) : null;
    }

    public boolean isAttachedToWindow() {
        return mAttachInfo != null;
    }

    public boolean hasWindowFocus() {
        return mAttachInfo != null && mAttachInfo.hasWindowFocus;
    }

    public KeyEvent.DispatcherState getKeyDispatcherState() {
        return mAttachInfo != null ? mAttachInfo.keyDispatchState : null;
    }

    // ------------------------------------------------------------------------
    // Layout parameters and visibility

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Null is rejected before anything changes; the parent sees the new params before layout is
     * requested.
     */
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            throw new NullPointerException("snx: Layout parameters cannot be null");
        }
        layoutParams = params;
        if (mParent instanceof ViewGroup group) {
            group.onSetLayoutParams(this, params);
        }
        requestLayout();
    }

    /**
     * Stores the params without notifying the parent or requesting layout.
     */
    void setLayoutParamsQuietly(ViewGroup.LayoutParams params) {
        layoutParams = params;
    }

    public int getVisibility() {
        return visibility;
    }

    /**
     * Example: VISIBLE to INVISIBLE only redraws this view and its parent, while INVISIBLE to GONE
     * also requests layout. Setting the same value does nothing.
     */
    public void setVisibility(int visibility) {
        int old = this.visibility;
        if (old == visibility) {
            return;
        }
        this.visibility = visibility;
        // A view that is not VISIBLE gives up focus, which also tells the parent.
        if (visibility != VISIBLE && focused) {
            clearFocus();
        }
        // GONE takes or gives space; any change alters what the parent's display list holds.
        if (visibility == GONE || old == GONE) {
            requestLayout();
        }
        invalidate();
        if (mParent instanceof View parent) {
            parent.invalidate();
        }
        if (mParent instanceof ViewGroup group) {
            group.onChildVisibilityChanged(this, visibility);
        }
        // The base passes this view as the changed view.
        dispatchVisibilityChanged(this, visibility);
    }

    void dispatchVisibilityChanged(View changedView, int visibility) {
        onVisibilityChanged(changedView, visibility);
    }

    protected void onVisibilityChanged(View changedView, int visibility) {
    }

    public boolean isSaveFromParentEnabled() {
        return saveEnabled;
    }

    public void setScrollContainer(boolean isScrollContainer) {
        scrollContainer = isScrollContainer;
    }

    public void setTransitionGroup(boolean isTransitionGroup) {
        transitionGroup = isTransitionGroup;
    }

    public void setContentDescription(CharSequence contentDescription) {
        this.contentDescription = contentDescription;
    }

    public void setStateListAnimator(StateListAnimator stateListAnimator) {
        this.stateListAnimator = stateListAnimator;
    }

    public StateListAnimator getStateListAnimator() {
        return stateListAnimator;
    }

    public AccessibilityDelegate getAccessibilityDelegate() {
        return accessibilityDelegate;
    }

    public void setAccessibilityDelegate(AccessibilityDelegate delegate) {
        accessibilityDelegate = delegate;
    }

    public CharSequence getAccessibilityClassName() {
        return View.class.getName();
    }

    // ------------------------------------------------------------------------
    // Layout direction and text alignment

    /** Unresolved INHERIT follows the parent; LOCALE counts as LTR, the device's direction. */
    public int getLayoutDirection() {
        // A cached resolution wins; otherwise explicit RTL is returned, INHERIT asks the parent,
        // and anything else becomes LTR.
        if (resolvedLayoutDirection >= 0) {
            return resolvedLayoutDirection;
        }
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            return LAYOUT_DIRECTION_RTL;
        }
        if (layoutDirection == LAYOUT_DIRECTION_INHERIT && mParent != null) {
            return mParent.getLayoutDirection();
        }
        return LAYOUT_DIRECTION_LTR;
    }

    void resolveRtlPropertiesIfNeeded() {
        if (resolvedLayoutDirection < 0) {
            // Resolved at most once; later calls keep the cached direction until
            // resetRtlProperties.
            resolvedLayoutDirection = getLayoutDirection();
        }
    }

    void resetRtlProperties() {
        resolvedLayoutDirection = -1;
    }

    public int getTextAlignment() {
        if (textAlignment != TEXT_ALIGNMENT_INHERIT) {
            return textAlignment;
        }
        // INHERIT climbs View parents; the topmost one falls back to GRAVITY.
        return mParent instanceof View parent ? parent.getTextAlignment() : TEXT_ALIGNMENT_GRAVITY;
    }

    public void setTextAlignment(int textAlignment) {
        // Unchanged alignment costs nothing; a change requests both layout and a redraw.
        if (this.textAlignment != textAlignment) {
            this.textAlignment = textAlignment;
            requestLayout();
            invalidate();
        }
    }

    // ------------------------------------------------------------------------
    // Measure and layout

    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring again is skipped when neither the specs nor the content changed.
        if (layoutRequested || widthMeasureSpec != oldWidthSpec
                || heightMeasureSpec != oldHeightSpec) {
            // The direction is cached before onMeasure so measuring sees a stable value.
            resolveRtlPropertiesIfNeeded();
            measuredDimensionSet = false;
            onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (!measuredDimensionSet) {
                throw new IllegalStateException("snx: " + getClass().getName()
                        + "#onMeasure() did not set the measured dimension by calling"
                        + " setMeasuredDimension()");
            }
            // Tells the following layout to call onLayout even for an unchanged frame.
            layoutRequired = true;
        }
        // The specs are recorded whether or not onMeasure ran, so the next call compares against
        // the latest pair.
        oldWidthSpec = widthMeasureSpec;
        oldHeightSpec = heightMeasureSpec;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with a minimum of 48, AT_MOST 300 and EXACTLY 300 both give 300, and only
        // UNSPECIFIED gives 48.
        setMeasuredDimension(defaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                defaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private static int defaultSize(int size, int measureSpec) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED
                ? size : MeasureSpec.getSize(measureSpec);
    }

    /**
     * Values are stored unmasked, so callers may pass sizes carrying state bits from
     * resolveSizeAndState.
     */
    protected final void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        this.measuredWidth = measuredWidth;
        this.measuredHeight = measuredHeight;
        measuredDimensionSet = true;
    }

    public final int getMeasuredWidth() {
        return measuredWidth & MEASURED_SIZE_MASK;
    }

    public final int getMeasuredHeight() {
        return measuredHeight & MEASURED_SIZE_MASK;
    }

    /** The width's state bits, with the height's shifted down beside them. */
    public final int getMeasuredState() {
        // Example: both sizes flagged too small give 0x01000000 | (0x01000000 >> 16), which is
        // 0x01000100.
        return (measuredWidth & MEASURED_STATE_MASK)
                | ((measuredHeight >> MEASURED_HEIGHT_STATE_SHIFT)
                        & (MEASURED_STATE_MASK >> MEASURED_HEIGHT_STATE_SHIFT));
    }

    protected int getSuggestedMinimumWidth() {
        // A background without an intrinsic width reports -1, and the max with minWidth ignores
        // it.
        return background == null ? minWidth : Math.max(minWidth, background.getIntrinsicWidth());
    }

    protected int getSuggestedMinimumHeight() {
        return background == null ? minHeight
                : Math.max(minHeight, background.getIntrinsicHeight());
    }

    /**
     * Flags from several children merge by bitwise OR.
     */
    public static int combineMeasuredStates(int curState, int newState) {
        return curState | newState;
    }

    public static int resolveSize(int size, int measureSpec) {
        // The same resolution with the state bits stripped.
        return resolveSizeAndState(size, measureSpec, 0) & MEASURED_SIZE_MASK;
    }

    /**
     * The spec's size when EXACTLY, the wanted size when UNSPECIFIED, and under AT_MOST the smaller
     * of the two, flagged too small when the spec cut it.
     */
    public static int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.AT_MOST:
                // Example: wanted 150 under AT_MOST 100 gives 100 | MEASURED_STATE_TOO_SMALL,
                // while wanted 80 gives 80. EXACTLY 100 gives 100 either way.
                result = specSize < size ? specSize | MEASURED_STATE_TOO_SMALL : size;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                result = size;
        }
        // Only the child's top 8 state bits are carried over.
        return result | (childMeasuredState & MEASURED_STATE_MASK);
    }

    public void layout(int l, int t, int r, int b) {
        // The frame is set first, so onLayout sees the new bounds.
        boolean changed = setFrame(l, t, r, b);
        if (changed || layoutRequired) {
            onLayout(changed, l, t, r, b);
            layoutRequired = false;
        }
        // Cleared even when onLayout was skipped, so a later measure with the same specs is
        // skipped.
        layoutRequested = false;
    }

    /**
     * Example: moving 0,0,100,50 to 10,0,110,50 keeps the size, so onSizeChanged is not called but
     * both views are invalidated. An identical frame returns false with no invalidation.
     */
    private boolean setFrame(int left, int top, int right, int bottom) {
        if (mLeft == left && mTop == top && mRight == right && mBottom == bottom) {
            return false;
        }
        int oldWidth = mRight - mLeft;
        int oldHeight = mBottom - mTop;
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        // Keeps the node's position equal to the frame, where the parent's list draws it.
        renderNode.setPosition(left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (width != oldWidth || height != oldHeight) {
            onSizeChanged(width, height, oldWidth, oldHeight);
        }
        invalidate();
        // A child added during layout is only in the parent's list once the parent re-records.
        if (mParent instanceof View parent) {
            parent.invalidate();
        }
        return true;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    protected void onFinishInflate() {
    }

    /**
     * The climb stops at the first ancestor that already has a request pending.
     */
    public void requestLayout() {
        layoutRequested = true;
        if (mParent != null && !mParent.isLayoutRequested()) {
            mParent.requestLayout();
        }
    }

    /**
     * Marks only this view; the next measure reruns onMeasure, but nothing propagates up.
     */
    public void forceLayout() {
        layoutRequested = true;
    }

    public boolean isLayoutRequested() {
        return layoutRequested;
    }

    /**
     * Zero is a no-op. The frame and node move together and this view is not re-recorded.
     */
    public void offsetTopAndBottom(int offset) {
        if (offset != 0) {
            mTop += offset;
            mBottom += offset;
            renderNode.offsetTopAndBottom(offset);
            // Only the node moved: the parent's list still holds it, but a new frame is due.
            if (mParent != null) {
                mParent.onDescendantInvalidated(this, this);
            }
        }
    }

    public final int getLeft() {
        return mLeft;
    }

    public final int getTop() {
        return mTop;
    }

    public final int getRight() {
        return mRight;
    }

    public final int getBottom() {
        return mBottom;
    }

    public final int getWidth() {
        return mRight - mLeft;
    }

    public final int getHeight() {
        return mBottom - mTop;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Equal padding does nothing; a change needs both layout and a redraw, since content
        // bounds moved.
        if (left != paddingLeft || top != paddingTop || right != paddingRight
                || bottom != paddingBottom) {
            paddingLeft = left;
            paddingTop = top;
            paddingRight = right;
            paddingBottom = bottom;
            requestLayout();
            invalidate();
        }
    }

    // ------------------------------------------------------------------------
    // Scrolling

    public final int getScrollX() {
        return mScrollX;
    }

    public final int getScrollY() {
        return mScrollY;
    }

    /**
     * Scrolling only re-records: the offset is applied as a translate at recording time, and no
     * layout is requested.
     */
    public void scrollTo(int x, int y) {
        if (mScrollX != x || mScrollY != y) {
            mScrollX = x;
            mScrollY = y;
            invalidate();
        }
    }

    public void scrollBy(int x, int y) {
        scrollTo(mScrollX + x, mScrollY + y);
    }

    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
    }

    protected int computeVerticalScrollRange() {
        // The base view's scroll range is its own height; the offset below treats negative scroll
        // as 0.
        return getHeight();
    }

    protected int computeVerticalScrollOffset() {
        return Math.max(0, mScrollY);
    }

    // ------------------------------------------------------------------------
    // Drawing

    public void invalidate() {
        // The flag is consumed by the next updateDisplayListIfDirty; the parent is told with this
        // view as both child and descendant.
        displayListDirty = true;
        if (mParent != null) {
            mParent.onDescendantInvalidated(this, this);
        }
    }

    boolean displayListDirty() {
        return displayListDirty;
    }

    RenderNode renderNode() {
        return renderNode;
    }

    /**
     * Re-records this view into its node when it was invalidated; otherwise only its children are
     * brought up to date, since this node's list already references theirs.
     */
    RenderNode updateDisplayListIfDirty() {
        // A node without a display list is recorded even when the view is not dirty.
        if (!displayListDirty && renderNode.hasDisplayList()) {
            updateChildren();
            return renderNode;
        }
        // Cleared first, so an invalidate from inside onDraw asks for another frame.
        displayListDirty = false;
        // Recorded at the current size, so setFrame must run before this for new sizes to show.
        RecordingCanvas canvas = renderNode.beginRecording(getWidth(), getHeight());
        try {
            canvas.translate(-mScrollX, -mScrollY);
            // Nothing of its own to paint, so onDraw is skipped and only children and overlay are
            // recorded.
            if (willNotDraw && background == null) {
                dispatchDraw(canvas);
                drawOverlay(canvas);
            } else {
                draw(canvas);
            }
        } finally {
            // Ended in finally, so a throwing draw does not leave the node recording.
            renderNode.endRecording();
        }
        return renderNode;
    }

    /**
     * The base has no children to update.
     */
    void updateChildren() {
    }

    /**
     * Later layers paint over earlier ones: background, own content, children, then overlay.
     */
    public void draw(Canvas canvas) {
        if (background != null) {
            // Bounds follow the current size on every draw.
            background.setBounds(0, 0, getWidth(), getHeight());
            // The background stays put while the content scrolls.
            canvas.translate(mScrollX, mScrollY);
            background.draw(canvas);
            canvas.translate(-mScrollX, -mScrollY);
        }
        onDraw(canvas);
        dispatchDraw(canvas);
        drawOverlay(canvas);
    }

    private void drawOverlay(Canvas canvas) {
        if (mOverlay != null) {
            mOverlay.draw(canvas);
        }
    }

    protected void onDraw(Canvas canvas) {
    }

    protected void dispatchDraw(Canvas canvas) {
    }

    /**
     * Created on first use and kept for the view's lifetime.
     */
    public ViewOverlay getOverlay() {
        if (mOverlay == null) {
            mOverlay = new ViewOverlay(this);
        }
        return mOverlay;
    }

    public void setWillNotDraw(boolean willNotDraw) {
        // Invalidated so the next recording picks the matching path in updateDisplayListIfDirty.
        this.willNotDraw = willNotDraw;
        invalidate();
    }

    public long getDrawingTime() {
        // Zero while detached.
        return mAttachInfo != null ? mAttachInfo.drawingTime : 0;
    }

    public Matrix getMatrix() {
        // A new Matrix is filled on each call, so changing it does not affect the view.
        Matrix matrix = new Matrix();
        renderNode.getMatrix(matrix);
        return matrix;
    }

    boolean hasIdentityMatrix() {
        // Identity only when the node's transform is identity and no animation matrix is set.
        return renderNode.hasIdentityMatrix() && renderNode.getAnimationMatrix() == null;
    }

    public Matrix getAnimationMatrix() {
        return renderNode.getAnimationMatrix();
    }

    public float getZ() {
        return renderNode.getZ();
    }

    public void setBackground(Drawable background) {
        // Setting the same drawable again is a no-op.
        if (background == this.background) {
            return;
        }
        if (this.background != null) {
            // The old drawable's invalidations stop reaching this view.
            this.background.setCallback(null);
        }
        this.background = background;
        if (background != null) {
            background.setCallback(this);
            if (background.isStateful()) {
                // A stateful background gets the current state right away rather than waiting for
                // the next state change.
                background.setState(getDrawableState());
            }
            // A background with padding (a nine-patch) pads the content, as on the platform.
            Rect padding = new Rect();
            // Padding is replaced only when the drawable reports some; otherwise the current
            // padding stays.
            if (background.getPadding(padding)) {
                setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Invalidations from drawables this view does not own are ignored.
        if (verifyDrawable(drawable)) {
            invalidate();
        }
    }

    protected boolean verifyDrawable(Drawable who) {
        // Owned means the background or a drawable held by the overlay.
        return who == background || (mOverlay != null && mOverlay.drawables.contains(who));
    }

    /** The drawables here have no state transitions to skip. */
    public void jumpDrawablesToCurrentState() {
    }

    // ------------------------------------------------------------------------
    // Drawable state

    public final int[] getDrawableState() {
        // Filled in a fixed order and trimmed to the count set. Example: enabled with window focus
        // gives [STATE_ENABLED, STATE_WINDOW_FOCUSED].
        int[] states = new int[6];
        int n = 0;
        if (pressed) states[n++] = android.R.attr.state_pressed;
        if (focused) states[n++] = android.R.attr.state_focused;
        if (enabled) states[n++] = STATE_ENABLED;
        if (activated) states[n++] = STATE_ACTIVATED;
        if (hasWindowFocus()) states[n++] = STATE_WINDOW_FOCUSED;
        return java.util.Arrays.copyOf(states, n);
    }

    public void refreshDrawableState() {
        // The view's own drawables are updated first, then the parent is told.
        drawableStateChanged();
        if (mParent != null) {
            mParent.childDrawableStateChanged(this);
        }
    }

    protected void drawableStateChanged() {
        // Redraws only when setState reports the drawable actually changed.
        if (background != null && background.isStateful()
                && background.setState(getDrawableState())) {
            invalidate();
        }
    }

    public void setActivated(boolean activated) {
        if (this.activated != activated) {
            this.activated = activated;
            refreshDrawableState();
        }
    }

    public void setPressed(boolean pressed) {
        if (this.pressed != pressed) {
            this.pressed = pressed;
            refreshDrawableState();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Redraws even when no stateful background changed, since content may draw differently.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            refreshDrawableState();
            invalidate();
        }
    }

    // ------------------------------------------------------------------------
    // Touch

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isLongClickable() {
        return longClickable;
    }

    public void setOnClickListener(OnClickListener listener) {
        // Any listener, null included, leaves the view clickable.
        clickable = true;
        onClickListener = listener;
    }

    public void setOnTouchListener(OnTouchListener listener) {
        onTouchListener = listener;
    }

    public boolean performClick() {
        // Returns whether a listener ran.
        if (onClickListener == null) {
            return false;
        }
        onClickListener.onClick(this);
        return true;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener is consulted only while enabled; a true result skips onTouchEvent.
        if (onTouchListener != null && enabled && onTouchListener.onTouch(this, event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Presses on down and clicks on an up inside the view. A view focusable in touch mode takes
     * the gesture too and gets focus on its up instead of a click, as editable text expects.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean wantsTouch = clickable || longClickable || focusableInTouchMode;
        if (!enabled || !wantsTouch) {
            // A disabled clickable view still swallows its touches.
            return wantsTouch;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Coordinates are view-local and the far edge counts as outside. With width 100, x
                // 99.5 keeps the press and x 100 drops it, so a later up does not click.
                if (event.getX() < 0 || event.getY() < 0
                        || event.getX() >= getWidth() || event.getY() >= getHeight()) {
                    setPressed(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up with no press, such as one after leaving the bounds, does nothing.
                if (pressed) {
                    setPressed(false);
                    // Example: an unfocused view focusable in touch mode takes focus on its first
                    // tap and clicks on the next. If requestFocus fails, it clicks at once.
                    boolean focusTaken = focusableInTouchMode && !focused && requestFocus();
                    if (!focusTaken) {
                        performClick();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            default:
                break;
        }
        // Every event is consumed once the view wants touches.
        return true;
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return false;
    }

    protected boolean dispatchHoverEvent(MotionEvent event) {
        return false;
    }

    // ------------------------------------------------------------------------
    // Keys

    public boolean dispatchKeyEvent(KeyEvent event) {
        // This view receives the callbacks; the dispatcher state is null while detached.
        return event.dispatch(this, getKeyDispatcherState(), this);
    }

    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        return false;
    }

    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return false;
    }

    boolean dispatchUnhandledKey(KeyEvent event) {
        return false;
    }

    private static boolean isConfirmKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }

    /** A confirm key presses a clickable view; its up clicks it. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Views that are not clickable decline, so the key can go elsewhere.
        if (!isConfirmKey(keyCode) || !(clickable || longClickable)) {
            return false;
        }
        // A repeated down does not re-press. A disabled clickable view still consumes the key.
        if (enabled && event.getRepeatCount() == 0) {
            setPressed(true);
        }
        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Clicks only after a down that pressed the view, so an up alone does nothing.
        if (!isConfirmKey(keyCode) || !enabled || !pressed) {
            return false;
        }
        setPressed(false);
        performClick();
        return true;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    // ------------------------------------------------------------------------
    // Focus

    public final boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        // Turning it off also drops touch-mode focusability and any current focus; turning it on
        // leaves touch mode alone.
        this.focusable = focusable;
        if (!focusable) {
            focusableInTouchMode = false;
            if (focused) {
                clearFocus();
            }
        }
    }

    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        // Turning touch mode off leaves plain focusability as it was.
        this.focusableInTouchMode = focusableInTouchMode;
        if (focusableInTouchMode) {
            focusable = true;
        }
    }

    public boolean isFocused() {
        return focused;
    }

    public boolean hasFocus() {
        // The same as isFocused, since a plain view has no descendants.
        return focused;
    }

    public boolean hasFocusable() {
        // Checks visibility and focusability, not enabled.
        return visibility == VISIBLE && focusable;
    }

    public View findFocus() {
        return focused ? this : null;
    }

    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Touch mode also needs focusableInTouchMode; any other mode needs only the checks before
        // it.
        if (visibility == VISIBLE && focusable && enabled
                && (focusableMode != FOCUSABLES_TOUCH_MODE || focusableInTouchMode)) {
            views.add(this);
        }
    }

    public final boolean requestFocus() {
        return requestFocus(FOCUS_DOWN);
    }

    public final boolean requestFocus(int direction) {
        return requestFocus(direction, null);
    }

    /**
     * The screen is a touch screen, so only views focusable in touch mode take focus, and none
     * under an ancestor that blocks its descendants.
     */
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (!focusable || !focusableInTouchMode || visibility != VISIBLE || !enabled) {
            return false;
        }
        // Any ViewGroup ancestor that blocks descendants, however far up, vetoes focus.
        for (ViewParent p = mParent; p instanceof ViewGroup group; p = group.getParent()) {
            if (group.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                return false;
            }
        }
        // A view that already has focus returns true without repeating the callbacks.
        if (!focused) {
            focused = true;
            if (mParent != null) {
                // The parent is told before this view's own callbacks run.
                mParent.requestChildFocus(this, this);
            }
            onFocusChanged(true, direction, previouslyFocusedRect);
            refreshDrawableState();
        }
        return true;
    }

    public void clearFocus() {
        // Unlike unFocus, the parent is told.
        if (focused) {
            focused = false;
            if (mParent != null) {
                mParent.clearChildFocus(this);
            }
            onFocusChanged(false, 0, null);
            refreshDrawableState();
        }
    }

    /** Drops focus without telling the parent, which is moving it elsewhere. */
    void unFocus() {
        if (focused) {
            focused = false;
            onFocusChanged(false, 0, null);
            refreshDrawableState();
        }
    }

    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Losing focus releases a press, so a later key up will not click.
        if (!gainFocus && pressed) {
            setPressed(false);
        }
        invalidate();
    }

    public View focusSearch(int direction) {
        // Null without a parent.
        return mParent != null ? mParent.focusSearch(this, direction) : null;
    }

    // ------------------------------------------------------------------------
    // Window attachment

    void dispatchAttachedToWindow(AttachInfo info, int visibility) {
        // Set before onAttachedToWindow, so posts made there go straight to the handler, ahead of
        // the queued ones.
        mAttachInfo = info;
        onAttachedToWindow();
        if (pending != null) {
            for (Pending p : pending) {
                // Delays count from attachment. Example: postDelayed(r, 500) while detached, then
                // attached 2 s later, runs about 500 ms after attach.
                info.handler.postDelayed(p.action(), p.delay());
            }
            pending = null;
        }
        // The window is shown for as long as it is attached.
        onWindowVisibilityChanged(VISIBLE);
        // Refreshed because hasWindowFocus is now readable.
        refreshDrawableState();
    }

    void dispatchDetachedFromWindow() {
        // Focus is dropped quietly, without telling the parent.
        if (focused) {
            unFocus();
        }
        // onDetachedFromWindow still sees mAttachInfo; it is cleared only afterwards.
        onDetachedFromWindow();
        mAttachInfo = null;
    }

    protected void onAttachedToWindow() {
    }

    protected void onDetachedFromWindow() {
    }

    public void dispatchWindowFocusChanged(boolean hasFocus) {
        onWindowFocusChanged(hasFocus);
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing window focus releases a press, so no click follows.
        if (!hasWindowFocus && pressed) {
            setPressed(false);
        }
        refreshDrawableState();
    }

    public void dispatchWindowVisibilityChanged(int visibility) {
        onWindowVisibilityChanged(visibility);
    }

    protected void onWindowVisibilityChanged(int visibility) {
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        onConfigurationChanged(newConfig);
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }

    /** No system bars or cutouts surround the window, so there is nothing to apply. */
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        return insets;
    }

    public void dispatchProvideStructure(ViewStructure structure) {
    }

    protected void onAnimationStart() {
    }

    protected void onAnimationEnd() {
    }

    // ------------------------------------------------------------------------
    // Posting

    public boolean post(Runnable action) {
        return postDelayed(action, 0);
    }

    public boolean postDelayed(Runnable action, long delayMillis) {
        // While attached, the handler's result is returned; while detached, the action is queued
        // and true is always returned.
        if (mAttachInfo != null) {
            return mAttachInfo.handler.postDelayed(action, delayMillis);
        }
        // Run once attached, as the platform's run queue does.
        if (pending == null) {
            pending = new ArrayList<>();
        }
        // Negative delays are stored as 0.
        pending.add(new Pending(action, Math.max(0, delayMillis)));
        return true;
    }

    /** Runs at the next frame boundary, when animations step. */
    public void postOnAnimation(Runnable action) {
        postDelayed(action, Choreographer.untilNextFrame());
    }

    public boolean removeCallbacks(Runnable action) {
        // Removes by identity from both the queue and the handler; null is ignored and true is
        // always returned.
        if (action != null) {
            if (pending != null) {
                pending.removeIf(p -> p.action() == action);
            }
            if (mAttachInfo != null) {
                mAttachInfo.handler.removeCallbacks(action);
            }
        }
        return true;
    }

    // ------------------------------------------------------------------------
    // Saved state

    public void saveHierarchyState(SparseArray<Parcelable> container) {
        dispatchSaveInstanceState(container);
    }

    public void restoreHierarchyState(SparseArray<Parcelable> container) {
        dispatchRestoreInstanceState(container);
    }

    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only views with an id and saving enabled are stored, keyed by id. Two views sharing an
        // id overwrite each other, so the later one wins.
        if (id != NO_ID && saveEnabled) {
            Parcelable state = onSaveInstanceState();
            if (state != null) {
                container.put(id, state);
            }
        }
    }

    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restoring ignores saveEnabled, and views sharing an id get the same state.
        if (id != NO_ID) {
            Parcelable state = container.get(id);
            if (state != null) {
                onRestoreInstanceState(state);
            }
        }
    }

    /** A plain view keeps no state of its own; subclasses return theirs. */
    protected Parcelable onSaveInstanceState() {
        return null;
    }

    protected void onRestoreInstanceState(Parcelable state) {
    }

    @Override
    public String toString() {
        // Example output: android.view.View{1b6d3586 #2a 0,0-100,50}; the id part is omitted for
        // NO_ID.
        return getClass().getName() + "{" + Integer.toHexString(System.identityHashCode(this))
                + (id != NO_ID ? " #" + Integer.toHexString(id) : "") + " " + mLeft + ","
                + mTop + "-" + mRight + "," + mBottom + "}";
    }
}
