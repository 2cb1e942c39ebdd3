/*
 * Shows an adapter-backed ListView in a PopupWindow dropped down from an anchor view. Size,
 * offsets, gravity and a pending selection are kept in fields and applied only when show runs,
 * while background, animation, focus and input-method settings go straight to the popup. show
 * sizes the popup from the anchor width and, for wrapped height, by measuring the list against the
 * space the popup reports as available, then either updates a showing popup or shows it and
 * applies the stored selection. Item clicks are forwarded to whichever listener is set at click
 * time, and the selection getters answer only while the popup is showing.
 */
package android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import snx.android.Device;

public class ListPopupWindow {

    public static final int POSITION_PROMPT_ABOVE = 0;
    public static final int POSITION_PROMPT_BELOW = 1;

    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    public static final int INPUT_METHOD_FROM_FOCUSABLE = 0;
    public static final int INPUT_METHOD_NEEDED = 1;
    public static final int INPUT_METHOD_NOT_NEEDED = 2;

    /**
     * Both are created in the constructor, and the list stays the popup's content view throughout.
     */
    private final PopupWindow popup;
    private final ListView list;

    private ListAdapter adapter;
    private View anchor;
    private View promptView;

    /**
     * These hold the MATCH_PARENT or WRAP_CONTENT markers or a pixel size; a WRAP_CONTENT width
     * means the anchor's width at show time.
     */
    private int width = WRAP_CONTENT;
    private int height = WRAP_CONTENT;
    private int horizontalOffset;
    private int verticalOffset;
    private int promptPosition = POSITION_PROMPT_ABOVE;
    private int gravity;

    /**
     * Pending position, -1 for none, pushed to the list by show or at once if already showing.
     */
    private int selection = -1;
    private boolean modal;

    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    public ListPopupWindow(Context context) {
        this(context, null);
    }

    public ListPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        popup = new PopupWindow(context, attrs, defStyleAttr, defStyleRes);
        list = new ListView(context);

        // The lambda reads itemClickListener on each click, so a listener set or replaced after
        // construction is still the one called.
        list.setOnItemClickListener((p, v, pos, id) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(p, v, pos, id);
            }
        });

        popup.setContentView(list);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        list.setAdapter(adapter);
    }

    public void setPromptPosition(int promptPosition) {
        this.promptPosition = promptPosition;
    }

    public int getPromptPosition() {
        return promptPosition;
    }

    public void setPromptView(View promptView) {
        this.promptView = promptView;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
        popup.setFocusable(modal);
    }

    public boolean isModal() {
        return modal;
    }

    public void setSoftInputMode(int mode) {
        popup.setSoftInputMode(mode);
    }

    public int getSoftInputMode() {
        return popup.getSoftInputMode();
    }

    public void setListSelector(Drawable selector) {
        // Framework no-op in this implementation.
    }

    public Drawable getBackground() {
        return popup.getBackground();
    }

    public void setBackgroundDrawable(Drawable background) {
        popup.setBackgroundDrawable(background);
    }

    public void setAnimationStyle(int animationStyle) {
        popup.setAnimationStyle(animationStyle);
    }

    public int getAnimationStyle() {
        return popup.getAnimationStyle();
    }

    public View getAnchorView() {
        return anchor;
    }

    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    public void setHorizontalOffset(int offset) {
        this.horizontalOffset = offset;
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public void setVerticalOffset(int offset) {
        this.verticalOffset = offset;
    }

    public void setDropDownGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The background's left and right padding is added so the content area gets the requested
     * width: padding 8 and 8 with width 200 stores 216. Without a background the value is stored
     * unchanged.
     */
    public void setContentWidth(int width) {
        Drawable bg = popup.getBackground();
        if (bg == null) {
            this.width = width;
            return;
        }
        Rect mTempRect = new Rect();
        bg.getPadding(mTempRect);
        this.width = mTempRect.left + mTempRect.right + width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Accepts zero or positive pixel sizes and the two markers; any other negative value throws.
     */
    public void setHeight(int height) {
        if (height < 0 && height != WRAP_CONTENT && height != MATCH_PARENT) {
            throw new IllegalArgumentException("Invalid height. Must be a positive value, MATCH_PARENT, or WRAP_CONTENT.");
        }
        this.height = height;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void show() {
        // Nothing is shown until an anchor is set.
        if (anchor == null) return;

        // MATCH_PARENT and pixel widths pass through unchanged.
        int w = width == WRAP_CONTENT ? anchor.getWidth() : width;
        int h = height;

        // The list is measured: its width is exact when w is positive, otherwise capped at
        // Device.metrics().widthPixels, and its height is capped at the room the popup reports for
        // the anchor and vertical offset, never below 0.
        if (height == WRAP_CONTENT) {
            int maxHeight = popup.getMaxAvailableHeight(anchor, verticalOffset);

            int measuredWidth;
            if (w > 0) {
                measuredWidth = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
            } else {
                measuredWidth = View.MeasureSpec.makeMeasureSpec(Device.metrics().widthPixels, View.MeasureSpec.AT_MOST);
            }

            int measuredHeight = View.MeasureSpec.makeMeasureSpec(Math.max(maxHeight, 0), View.MeasureSpec.AT_MOST);
            list.measure(measuredWidth, measuredHeight);
            h = list.getMeasuredHeight();
        }

        // A showing popup is moved and resized in place; otherwise the size is set before showing
        // and the stored selection is applied after.
        if (popup.isShowing()) {
            popup.update(anchor, horizontalOffset, verticalOffset, w, h);
        } else {
            popup.setWidth(w);
            popup.setHeight(h);
            popup.showAsDropDown(anchor, horizontalOffset, verticalOffset, gravity);

            if (selection >= 0) {
                list.setSelection(selection);
            }
        }
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popup.setOnDismissListener(onDismissListener);
    }

    public void setInputMethodMode(int mode) {
        popup.setInputMethodMode(mode);
    }

    public int getInputMethodMode() {
        return popup.getInputMethodMode();
    }

    /**
     * Stored even while hidden, so the next show applies it.
     */
    public void setSelection(int position) {
        selection = position;
        if (popup.isShowing()) {
            list.setSelection(position);
        }
    }

    /**
     * Only the stored position is reset, so show applies no selection afterwards.
     */
    public void clearListSelection() {
        selection = -1;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public boolean isInputMethodNotNeeded() {
        return popup.getInputMethodMode() == INPUT_METHOD_NOT_NEEDED;
    }

    /**
     * Calls the listener directly with the list as parent, a null item view and the adapter's id
     * for the position; returns false without calling anything if hidden or if no listener or
     * adapter is set.
     */
    public boolean performItemClick(int position) {
        if (isShowing() && itemClickListener != null && adapter != null) {
            itemClickListener.onItemClick(list, null, position, adapter.getItemId(position));
            return true;
        }
        return false;
    }

    /**
     * The selection getters use the stored position rather than the list's own, and report none
     * while hidden: null here, -1 for the position, Long.MIN_VALUE for the id.
     */
    public Object getSelectedItem() {
        if (!isShowing() || adapter == null || selection < 0) return null;
        return adapter.getItem(selection);
    }

    public int getSelectedItemPosition() {
        if (!isShowing()) return -1;
        return selection;
    }

    public long getSelectedItemId() {
        if (!isShowing() || adapter == null || selection < 0) return Long.MIN_VALUE;
        return adapter.getItemId(selection);
    }

    public View getSelectedView() {
        return null;
    }

    /**
     * Null while hidden, even though the list exists from construction.
     */
    public ListView getListView() {
        return popup.isShowing() ? list : null;
    }

    /**
     * The anchor is ignored and the returned listener reports every touch as unhandled.
     */
    public View.OnTouchListener createDragToOpenListener(View anchor) {
        return (v, e) -> false;
    }
}
