/*
 * Base for adapter-backed lists: it tracks checked adapter positions under a choice mode, relays
 * out when the adapter reports changes, and turns touches into scrolling or item clicks. A
 * vertical drag past the touch slop is turned into scrollContentBy calls that subclasses
 * implement, and a tap is hit-tested to a child and passed to performItemClick. The inherited
 * firstPosition, the adapter position of child 0, links child indexes to adapter positions in
 * checking, selection, hit testing and scroll reports. Scroll listeners hear state changes when a
 * drag starts and ends.
 */
package android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public abstract class AbsListView extends AdapterView<ListAdapter>
        implements TextWatcher, ViewTreeObserver.OnGlobalLayoutListener,
        Filter.FilterListener, ViewTreeObserver.OnTouchModeChangeListener {
    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;
    public static final int CHOICE_MODE_MULTIPLE_MODAL = 3;

    public static final int TRANSCRIPT_MODE_DISABLED = 0;
    public static final int TRANSCRIPT_MODE_NORMAL = 1;
    public static final int TRANSCRIPT_MODE_ALWAYS_SCROLL = 2;

    ListAdapter mAdapter;
    /**
     * Changed and invalidated data are handled alike: the empty view is updated and the list is
     * laid out and drawn again.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateEmptyStatus();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            updateEmptyStatus();
            requestLayout();
            invalidate();
        }
    };
    private final int touchSlop;
    /**
     * Keys are adapter positions, not child indexes. setItemChecked stores only true values and
     * deletes a position when it is unchecked.
     */
    private final SparseBooleanArray checkStates = new SparseBooleanArray();
    private int choiceMode = CHOICE_MODE_NONE;
    private OnScrollListener onScrollListener;
    private Drawable selector;
    private boolean drawSelectorOnTop;
    private boolean stackFromBottom;
    private boolean fastScroll;
    private boolean textFilter;
    private boolean smoothScrollbar = true;
    private boolean scrollingCache;
    private int transcriptMode;
    private int cacheColorHint;
    /**
     * downX and downY stay at the touch-down point for the slop test, while lastY moves forward
     * with each applied scroll step.
     */
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean selectedChildViewEnabled;

    public AbsListView(Context context) {
        this(context, null);
    }

    public AbsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AbsListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Read once here, in pixels already scaled for the display.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setFocusableInTouchMode(true);
        // Clears the will-not-draw flag so the view's draw pass is not skipped.
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is removed from the old adapter first, so it stops triggering relayouts
        // once it is replaced.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // Checks, first position and selection describe the old data, so they are reset for the
        // new adapter.
        checkStates.clear();
        firstPosition = 0;
        selectedPosition = INVALID_POSITION;
        updateEmptyStatus();
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // Converts the adapter position to a child index: selected 12 with first 10 gives child 2.
        // An off-screen or invalid selection gives null.
        int position = selectedPosition - firstPosition;
        return position >= 0 && position < getChildCount() ? getChildAt(position) : null;
    }

    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
        // Switching mode discards every current check.
        checkStates.clear();
    }

    public int getChoiceMode() {
        return choiceMode;
    }

    public void setItemChecked(int position, boolean value) {
        // In CHOICE_MODE_NONE checks are ignored entirely.
        if (choiceMode == CHOICE_MODE_NONE) {
            return;
        }
        // Single mode drops every other check before adding one, so at most one position is ever
        // checked; unchecking in single mode simply deletes that entry.
        if (choiceMode == CHOICE_MODE_SINGLE && value) {
            checkStates.clear();
        }
        if (value) {
            checkStates.put(position, true);
        } else {
            checkStates.delete(position);
        }
        // Pushes the new state onto the visible children.
        refreshChecked();
    }

    public boolean isItemChecked(int position) {
        // SparseBooleanArray.get returns false for a position never stored.
        return choiceMode != CHOICE_MODE_NONE && checkStates.get(position);
    }

    public int getCheckedItemPosition() {
        // Only single mode with exactly one stored entry yields a position; otherwise
        // INVALID_POSITION.
        return choiceMode == CHOICE_MODE_SINGLE && checkStates.size() == 1
                ? checkStates.keyAt(0) : INVALID_POSITION;
    }

    public SparseBooleanArray getCheckedItemPositions() {
        // Returns the live array rather than a copy, so a caller's edits change the list's check
        // state.
        return choiceMode != CHOICE_MODE_NONE ? checkStates : null;
    }

    public int getCheckedItemCount() {
        int count = 0;
        for (int i = 0; i < checkStates.size(); i++) {
            if (checkStates.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    public long[] getCheckedItemIds() {
        // Without an adapter or stable ids no IDs can be reported, so an empty array is returned.
        if (mAdapter == null || !mAdapter.hasStableIds()) {
            return new long[0];
        }
        // Sized by the true entries, then filled in ascending key order: checks at 2 and 5 give
        // the IDs of items 2 and 5, in that order.
        long[] ids = new long[getCheckedItemCount()];
        int pos = 0;
        for (int i = 0; i < checkStates.size(); i++) {
            if (checkStates.valueAt(i)) {
                ids[pos++] = mAdapter.getItemId(checkStates.keyAt(i));
            }
        }
        return ids;
    }

    public void clearChoices() {
        checkStates.clear();
        refreshChecked();
    }

    void refreshChecked() {
        if (choiceMode == CHOICE_MODE_NONE) {
            return;
        }
        // Child i shows adapter position firstPosition + i. Checkable children get setChecked and
        // other views get the activated state.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean checked = checkStates.get(firstPosition + i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else {
                child.setActivated(checked);
            }
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Single mode checks the tapped position; both multiple modes toggle it. The click
        // listener runs afterwards through super, so it already sees the updated checks.
        if (choiceMode == CHOICE_MODE_SINGLE) {
            setItemChecked(position, true);
        } else if (choiceMode == CHOICE_MODE_MULTIPLE
                || choiceMode == CHOICE_MODE_MULTIPLE_MODAL) {
            setItemChecked(position, !checkStates.get(position));
        }
        return super.performItemClick(view, position, id);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
        if (listener != null) {
            // A new listener gets the current scroll position at once, not only after the next
            // scroll.
            reportScroll();
        }
    }

    void reportScroll() {
        if (onScrollListener != null) {
            // Reports the first visible position, the child count as visible items and the adapter
            // count as total items.
            onScrollListener.onScroll(this, firstPosition, getChildCount(), getCount());
        }
    }

    public void setSelector(Drawable selector) {
        this.selector = selector;
    }

    public void setSelector(int resid) {
        setSelector(getContext().getDrawable(resid));
    }

    public Drawable getSelector() {
        return selector;
    }

    public void setDrawSelectorOnTop(boolean onTop) {
        drawSelectorOnTop = onTop;
    }

    public boolean isDrawSelectorOnTop() {
        return drawSelectorOnTop;
    }

    public void setStackFromBottom(boolean stackFromBottom) {
        this.stackFromBottom = stackFromBottom;
    }

    public boolean isStackFromBottom() {
        return stackFromBottom;
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScroll = enabled;
    }

    public boolean isFastScrollEnabled() {
        return fastScroll;
    }

    public void setTextFilterEnabled(boolean textFilterEnabled) {
        textFilter = textFilterEnabled;
    }

    public boolean isTextFilterEnabled() {
        return textFilter;
    }

    public void setSmoothScrollbarEnabled(boolean enabled) {
        smoothScrollbar = enabled;
    }

    public boolean isSmoothScrollbarEnabled() {
        return smoothScrollbar;
    }

    public void setScrollingCacheEnabled(boolean enabled) {
        scrollingCache = enabled;
    }

    public boolean isScrollingCacheEnabled() {
        return scrollingCache;
    }

    public void setTranscriptMode(int mode) {
        transcriptMode = mode;
    }

    public int getTranscriptMode() {
        return transcriptMode;
    }

    public void setCacheColorHint(int color) {
        cacheColorHint = color;
    }

    public int getCacheColorHint() {
        return cacheColorHint;
    }

    public void setRecyclerListener(RecyclerListener listener) {
    }

    public void scrollListBy(int distance) {
        // Subclasses move the content; the smooth variants below also end here or at setSelection,
        // jumping with no animation and using no duration.
        scrollContentBy(distance);
    }

    public boolean canScrollList(int direction) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return false;
        }
        // For positive directions, it can scroll further when items remain past the last child, or
        // the last child extends below the bottom padding. First 10, 5 children and 20 items gives
        // 15 < 20, so true.
        if (direction > 0) {
            return firstPosition + childCount < getCount()
                    || getChildAt(childCount - 1).getBottom() > getHeight() - getPaddingBottom();
        }
        // Otherwise upward: items exist before the first child, or the first child starts above
        // the top padding.
        return firstPosition > 0 || getChildAt(0).getTop() < getPaddingTop();
    }

    public void smoothScrollToPosition(int position) {
        setSelection(position);
    }

    public void smoothScrollToPositionFromTop(int position, int offset) {
        setSelectionFromTop(position, offset);
    }

    public void smoothScrollToPositionFromTop(int position, int offset, int duration) {
        setSelectionFromTop(position, offset);
    }

    public void invalidateViews() {
        requestLayout();
        invalidate();
    }

    public void smoothScrollBy(int distance, int duration) {
        scrollListBy(distance);
    }

    public void setSelectionFromTop(int position, int y) {
        // The y offset is not used; only the position is selected.
        setSelection(position);
    }

    /**
     * Receives the pixel distance from a drag. A positive value comes from the finger moving up.
     */
    abstract void scrollContentBy(int distance);

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Not intercepting the down lets a child receive the start of a tap.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only vertical movement counts: with slop 8 and a down at y=100, a move to 109 is
                // 9 > 8 and starts a drag. From then on true is returned, so this list takes the
                // gesture from the child.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    // Restarting from the current point keeps the slop distance from being applied
                    // as a scroll jump.
                    lastY = event.getY();
                    scrollStateChanged(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled list still consumes touches when it is clickable, but it neither scrolls
            // nor clicks.
            return isClickable() || isLongClickable();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = event.getY();
                    scrollStateChanged(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                if (dragging) {
                    // lastY minus the new y is truncated to whole pixels, and lastY moves by only
                    // that amount, so fractions carry forward: lastY 100 and y 97.6 give delta 2
                    // and lastY 98, keeping 0.4 for the next move.
                    int delta = (int) (lastY - event.getY());
                    if (delta != 0) {
                        scrollListBy(delta);
                        lastY -= delta;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A drag ends by reporting the idle state. A touch that never passed the slop is a
                // tap on the item under the finger.
                if (dragging) {
                    scrollStateChanged(OnScrollListener.SCROLL_STATE_IDLE);
                } else {
                    int position = pointToPosition((int) event.getX(), (int) event.getY());
                    // The click happens only when the point hits a child and the adapter reports
                    // that item enabled. position - firstPosition turns it back into a child
                    // index.
                    if (position != INVALID_POSITION && mAdapter != null
                            && mAdapter.isEnabled(position)) {
                        performItemClick(getChildAt(position - firstPosition),
                                position, mAdapter.getItemId(position));
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never clicks; it reports idle only if a drag had begun.
                if (dragging) {
                    scrollStateChanged(OnScrollListener.SCROLL_STATE_IDLE);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void scrollStateChanged(int state) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(this, state);
        }
    }

    public int pointToPosition(int x, int y) {
        // Checks from the last child backward, so where children overlap the one drawn last wins.
        // Invisible children are skipped, and right and bottom edges are exclusive.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return firstPosition + i;
            }
        }
        return INVALID_POSITION;
    }

    public long pointToRowId(int x, int y) {
        int position = pointToPosition(x, y);
        // A point outside every child, or a list with no adapter, gives INVALID_ROW_ID.
        return position >= 0 && mAdapter != null ? mAdapter.getItemId(position) : INVALID_ROW_ID;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Defaults to full width, content height and view type 0.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        // Only this class's LayoutParams pass, so children added with other params get converted
        // through generateLayoutParams(lp).
        return lp instanceof LayoutParams;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each text change starts filtering on a Filterable adapter, with this list as the
        // listener for the result count.
        if (textFilter && mAdapter instanceof Filterable) {
            ((Filterable) mAdapter).getFilter().filter(s, this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFilterComplete(int count) {
    }

    @Override
    public void onGlobalLayout() {
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
    }

    public int getListPaddingTop() {
        return getPaddingTop();
    }

    public int getListPaddingBottom() {
        return getPaddingBottom();
    }

    public int getListPaddingLeft() {
        return getPaddingLeft();
    }

    public int getListPaddingRight() {
        return getPaddingRight();
    }

    public boolean isSelectedChildViewEnabled() {
        return selectedChildViewEnabled;
    }

    public void setSelectedChildViewEnabled(boolean selectedChildViewEnabled) {
        this.selectedChildViewEnabled = selectedChildViewEnabled;
    }

    protected void layoutChildren() {
        // Only asks for a new layout pass here; subclasses may place the children themselves.
        requestLayout();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return AbsListView.class.getName();
    }

    /**
     * Listener notified when a view is moved to the scrap heap.
     */
    public interface RecyclerListener {
        void onMovedToScrapHeap(View view);
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsListView view, int scrollState);
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * Lets a list item adjust the bounds of its selection.
     */
    public interface SelectionBoundsAdjuster {
        /**
         * Called to adjust bounds of a selected item.
         * @param bounds the bounds to adjust
         */
        void adjustListItemSelectionBounds(Rect bounds);
    }

    /**
     * AbsListView-specific layout parameters.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * View type of the item.
         */
        int viewType;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(int w, int h, int viewType) {
            // Stores the item's view type next to the width and height.
            super(w, h);
            this.viewType = viewType;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
