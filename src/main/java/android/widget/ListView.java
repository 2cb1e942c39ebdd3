/*
 * Lays out a vertical list from an adapter, building item views on demand and recycling them into
 * per-type scrap queues keyed by the adapter's view type. Header and footer views are kept in two
 * lists. Whenever either list is non-empty, the caller's adapter is wrapped in a
 * HeaderViewListAdapter, and each add or remove re-runs that wrapping. Scrolling adjusts firstTop
 * and lays out again. layoutChildren recycles every child, normalizes firstPosition and firstTop,
 * fills downward, then pulls content down if the end of the data leaves a gap. Measuring and
 * layout both take views through obtain and return them with recycle, so they share one scrap
 * pool.
 */
package android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Vertical adapter list that recycles item views by view type and
 * supports header and footer views.
 */
public class ListView extends AbsListView {
    /**
     * dispatchDraw treats the first headers.size() adapter positions as headers and the last
     * footers.size() as footers.
     */
    private final ArrayList<FixedViewInfo> headers = new ArrayList<>();
    private final ArrayList<FixedViewInfo> footers = new ArrayList<>();
    /**
     * Views waiting for reuse, one queue per non-negative view type. Cleared on setAdapter so
     * views built by an old adapter are never offered to a new one.
     */
    private final SparseArray<ArrayDeque<View>> scrap = new SparseArray<>();
    /**
     * The adapter as the caller gave it, before any header or footer wrapping; mAdapter holds the
     * one in use.
     */
    private ListAdapter userAdapter;
    private Drawable divider;
    /**
     * Gap added after every item in layout even when divider is null, and counted between items in
     * onMeasure.
     */
    private int dividerHeight;
    private boolean headerDividers = true, footerDividers = true, itemsCanFocus;
    /**
     * Offset of the first visible item's top from the top padding, normally zero or negative after
     * layout; -30 means 30px of item firstPosition sit above the padding.
     */
    private int firstTop;

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void addHeaderView(View header, Object data, boolean selectable) {
        headers.add(info(header, data, selectable));
        // Re-wraps so the adapter in use includes the new header; before any adapter is set this
        // does nothing, and setAdapter picks the headers up later.
        wrap();
    }
    public void addHeaderView(View header) {
        addHeaderView(header, null, true);
    }
    public int getHeaderViewsCount() {
        return headers.size();
    }
    public boolean removeHeaderView(View header) {
        return remove(headers, header);
    }

    public void addFooterView(View footer, Object data, boolean selectable) {
        footers.add(info(footer, data, selectable));
        wrap();
    }
    public void addFooterView(View footer) {
        addFooterView(footer, null, true);
    }
    public int getFooterViewsCount() {
        return footers.size();
    }
    public boolean removeFooterView(View footer) {
        return remove(footers, footer);
    }

    private FixedViewInfo info(View v, Object data, boolean selectable) {
        FixedViewInfo i = new FixedViewInfo();
        i.view = v; i.data = data; i.isSelectable = selectable;
        return i;
    }

    /**
     * Matches by identity, removes only the first matching entry, and re-wraps only when something
     * was removed.
     */
    private boolean remove(ArrayList<FixedViewInfo> list, View view) {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).view == view) {list.remove(i); wrap(); return true;}
        return false;
    }

    /**
     * A fresh HeaderViewListAdapter is built on every call, so it always differs from mAdapter and
     * goes through super.setAdapter; only the unwrapped case can reach the relayout branch.
     */
    private void wrap() {
        if (userAdapter == null) return;
        var adapter = headers.isEmpty() && footers.isEmpty() ? userAdapter : new HeaderViewListAdapter(headers, footers, userAdapter);
        if (adapter != mAdapter) super.setAdapter(adapter); else {requestLayout(); invalidate();}
    }

    @Override
    public ListAdapter getAdapter() {return mAdapter;}
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Scrap is cleared because its views came from the previous adapter; layoutChildren later
        // clamps firstPosition to the new count.
        userAdapter = adapter; scrap.clear(); firstTop = 0;
        super.setAdapter(adapter == null || (headers.isEmpty() && footers.isEmpty()) ? adapter
                : new HeaderViewListAdapter(headers, footers, adapter));
    }
    @Override
    public void setSelection(int position) {
        // No adapter or an out-of-range position is ignored. The item lands at the top padding on
        // the next layout unless it is near the end, where layoutChildren pulls earlier items down
        // to fill the gap.
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) return;
        firstPosition = position; firstTop = 0; selectedPosition = position;
        requestLayout(); invalidate(); fireSelected();
    }

    public void setDivider(Drawable d) {
        // The drawable's intrinsic height is adopted only when positive; otherwise, including for
        // null, the previous dividerHeight stays.
        divider = d; if (d != null && d.getIntrinsicHeight() > 0) dividerHeight = d.getIntrinsicHeight(); requestLayout();
    }
    public Drawable getDivider() {return divider;}
    public void setDividerHeight(int h) {dividerHeight = h; requestLayout();}
    public int getDividerHeight() {return dividerHeight;}
    public void setHeaderDividersEnabled(boolean enabled) {headerDividers = enabled;}
    public boolean areHeaderDividersEnabled() {return headerDividers;}
    public void setFooterDividersEnabled(boolean enabled) {footerDividers = enabled;}
    public boolean areFooterDividersEnabled() {return footerDividers;}
    public void setItemsCanFocus(boolean canFocus) {itemsCanFocus = canFocus;}
    public boolean getItemsCanFocus() {return itemsCanFocus;}

    /**
     * Offers a pooled view of the same type as convertView when one exists. The type is stamped
     * into the view's layout params so recycle can file it. Params of another class are converted,
     * keeping their width and height.
     */
    private View obtain(int position) {
        int type = mAdapter.getItemViewType(position);
        var queue = type >= 0 ? scrap.get(type) : null;
        View view = mAdapter.getView(position, queue != null ? queue.poll() : null, this);
        var params = view.getLayoutParams();
        if (params == null) params = generateDefaultLayoutParams();
        else if (!(params instanceof AbsListView.LayoutParams)) params = new AbsListView.LayoutParams(params);
        ((AbsListView.LayoutParams) params).viewType = type;
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Negative view types are dropped instead of pooled. The cast relies on params set by obtain.
     */
    private void recycle(View view) {
        int type = ((AbsListView.LayoutParams) view.getLayoutParams()).viewType;
        if (type < 0) return;
        var queue = scrap.get(type); if (queue == null) scrap.put(type, queue = new ArrayDeque<>());
        queue.add(view);
    }

    /**
     * Height is exact only for a positive height param; 0, MATCH_PARENT and WRAP_CONTENT all
     * measure unspecified, so the item reports its natural height.
     */
    private void measureItem(View view, int widthSpec) {
        var p = view.getLayoutParams();
        view.measure(getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width),
                p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Measures one item at the list's width just to read its height, then returns it to scrap.
     */
    private int itemHeight(int position) {
        View view = obtain(position);
        measureItem(view, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
        int height = view.getMeasuredHeight();
        recycle(view);
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = mAdapter != null ? mAdapter.getCount() : 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec), heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int maxWidth = 0, total = getPaddingTop() + getPaddingBottom();
        // Children are measured only when the size depends on them. With an unspecified height,
        // the loop breaks after the first item, so the list asks for one row. With AT_MOST, it
        // stops once the running total reaches the limit.
        if (count > 0 && (widthMode == MeasureSpec.UNSPECIFIED || heightMode != MeasureSpec.EXACTLY)) {
            int limit = heightMode == MeasureSpec.AT_MOST ? MeasureSpec.getSize(heightMeasureSpec) : Integer.MAX_VALUE;
            for (int i = 0; i < count && total < limit; i++) {
                View view = obtain(i);
                measureItem(view, widthMode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec :
                        MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
                maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
                // The divider is counted only between items: heights 40 and 50 with divider 2 and
                // no padding total 92.
                total += view.getMeasuredHeight() + (i > 0 ? dividerHeight : 0);
                recycle(view);
                if (heightMode == MeasureSpec.UNSPECIFIED) break;
            }
        }
        int width = widthMode == MeasureSpec.UNSPECIFIED ? maxWidth + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST caps the total: 92 against a limit of 80 gives 80.
        int height = heightMode == MeasureSpec.AT_MOST ? Math.min(total, MeasureSpec.getSize(heightMeasureSpec))
                : heightMode == MeasureSpec.UNSPECIFIED ? total : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()), Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    @Override
    protected void layoutChildren() {
        // Every child returns to scrap before the rebuild, so views on screen last pass usually
        // come back as convertView.
        for (int i = 0; i < getChildCount(); i++) recycle(getChildAt(i));
        removeAllViewsInLayout();
        int count = mAdapter != null ? mAdapter.getCount() : 0;
        if (count == 0) {firstPosition = 0; firstTop = 0; reportScroll(); return;}
        int top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        // Clamps firstPosition in case the data shrank. A positive firstTop is then walked back
        // through earlier items: from position 5 with firstTop 30, item 4 of height 48 plus
        // divider 2 gives firstPosition 4 and firstTop -20.
        firstPosition = Math.max(0, Math.min(firstPosition, count - 1));
        while (firstTop > 0 && firstPosition > 0) firstTop -= itemHeight(--firstPosition) + dividerHeight;
        // Skips items lying fully above the top, including one whose bottom exactly meets it:
        // firstTop -60 with item plus divider 50 becomes -10 at the next position. The last item
        // is never skipped.
        while (firstPosition < count - 1) {
            int h = itemHeight(firstPosition) + dividerHeight;
            if (firstTop + h <= 0) {firstTop += h; firstPosition++;} else break;
        }
        if (firstPosition == 0 && firstTop > 0) firstTop = 0;
        int specW = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int y = top + firstTop, pos = firstPosition;
        while (pos < count && y < bottom) {
            View view = obtain(pos); measureItem(view, specW); place(view, -1, y);
            y += view.getMeasuredHeight() + dividerHeight; pos++;
        }
        // free is the gap below the last placed item, leaving out its trailing divider.
        int free = bottom - (y - dividerHeight);
        // When the data ends on screen with a gap and the list is scrolled, children shift down by
        // free and earlier items are prepended until the top is covered. If item 0 then sits below
        // the top, everything shifts back up to the padding.
        if (pos == count && free > 0 && (firstPosition > 0 || firstTop < 0)) {
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).offsetTopAndBottom(free);
            while (getChildAt(0).getTop() > top && firstPosition > 0) {
                View view = obtain(--firstPosition); measureItem(view, specW);
                place(view, 0, getChildAt(0).getTop() - dividerHeight - view.getMeasuredHeight());
            }
            int shift = getChildAt(0).getTop() - top;
            if (firstPosition == 0 && shift > 0)
                for (int i = 0; i < getChildCount(); i++) getChildAt(i).offsetTopAndBottom(-shift);
        }
        // No child is placed when the content area has no height.
        if (getChildCount() > 0) firstTop = getChildAt(0).getTop() - top;
        refreshChecked();
        reportScroll();
    }

    /**
     * Adds without requesting another layout; index -1 appends and 0 prepends. Children sit at the
     * left padding at their measured size.
     */
    private void place(View view, int index, int top) {
        addViewInLayout(view, index, view.getLayoutParams(), true);
        int left = getPaddingLeft();
        view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
    }

    /**
     * Positive delta moves content up by lowering firstTop; layoutChildren then rebuilds every
     * child and renormalizes the position.
     */
    @Override
    void scrollContentBy(int delta) {
        if (delta == 0 || getChildCount() == 0) return;
        firstTop -= delta; layoutChildren(); invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (divider == null || dividerHeight <= 0) return;
        // Dividers are drawn under every child except the last, and below headers or above footers
        // only when enabled.
        int count = mAdapter != null ? mAdapter.getCount() : 0;
        // p is the adapter position of child i. With 10 items and 2 footers, the child at position
        // 7 gets no divider when footer dividers are off, since 8 >= 8.
        for (int i = 0; i + 1 < getChildCount(); i++) {
            int p = firstPosition + i;
            if (!headerDividers && p < headers.size()) continue;
            if (!footerDividers && p + 1 >= count - footers.size()) continue;
            int y = getChildAt(i).getBottom();
            // Fills the gap layoutChildren left below the child, inset by the horizontal padding.
            divider.setBounds(getPaddingLeft(), y, getWidth() - getPaddingRight(), y + dividerHeight);
            divider.draw(canvas);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {return ListView.class.getName();}

    public class FixedViewInfo {
        public View view;
        public Object data;
        public boolean isSelectable;
    }
}
