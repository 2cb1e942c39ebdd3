/*
 * Builds a fresh root frame around the content on each showAsDropDown and fills one reused
 * WindowManager.LayoutParams with size, flags and a position worked out from the anchor's place in
 * its window. It then adds the root to the window manager. update recomputes the position for an
 * open popup, and dismiss removes the root and detaches the content. Setters only store values,
 * which take effect at the next show or update. The root closes the popup on a touch outside its
 * bounds and on a back key release.
 */
package android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import snx.android.Device;

/**
 * Shows a content view in a window of its own, placed below an anchor view. A focusable popup
 * takes all touches and closes on one outside it; the back key closes it too.
 */
public class PopupWindow {
    public static final int INPUT_METHOD_FROM_FOCUSABLE = 0;

    private final Context context;
    private View contentView;
    private Decor decor;
    private Drawable background;
    /**
     * One object is reused by every show and update, so fields not rewritten keep their earlier
     * values.
     */
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusable;
    /**
     * The gravity of the last showAsDropDown, which update keeps.
     */
    private int dropDownGravity;
    private boolean showing;
    private int inputMethodMode = INPUT_METHOD_FROM_FOCUSABLE;
    /**
     * -1 keeps the window's default animations.
     */
    private int animationStyle = -1;
    private OnDismissListener onDismissListener;

    /**
     * Keeps only the context; the attributes and style arguments are not read.
     */
    public PopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
    }

    /**
     * Takes effect at the next show.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setSoftInputMode(int mode) {
        // Kept in the window params, so it reaches the window at the next show or update.
        params.softInputMode = mode;
    }

    public int getSoftInputMode() {
        return params.softInputMode;
    }

    public void setInputMethodMode(int mode) {
        inputMethodMode = mode;
    }

    public int getInputMethodMode() {
        return inputMethodMode;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public int getAnimationStyle() {
        return animationStyle;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * The larger of the room below the anchor and above it, less the background's padding.
     */
    public int getMaxAvailableHeight(View anchor, int yOffset) {
        int top = location(anchor)[1];
        // Example: with a display 1000 high, an anchor top of 300, an anchor height of 50 and a
        // yOffset of 10, there is 640 below against 310 above, so the result is 640 before
        // padding.
        int below = Device.metrics().heightPixels - (top + anchor.getHeight()) - yOffset;
        int available = Math.max(below, top + yOffset);
        if (background != null) {
            Rect padding = new Rect();
            background.getPadding(padding);
            available -= padding.top + padding.bottom;
        }
        return available;
    }

    /**
     * Opens the popup below the anchor, offset by xoff and yoff; with END gravity its right edge
     * lines up with the anchor's.
     */
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // A second show while open, or a show with no content, does nothing.
        if (showing || contentView == null) return;
        // The root must exist before place, which may measure it for an END-aligned popup.
        decor = new Decor(context);
        if (background != null) decor.setBackground(background);
        decor.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // A focusable popup gets no flags at all, so its window can take focus and key events such
        // as back.
        params.flags = focusable ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (animationStyle != -1) params.windowAnimations = animationStyle;
        dropDownGravity = gravity;
        place(anchor, xoff, yoff);
        showing = true;
        windowManager().addView(decor, params);
    }

    /**
     * Moves and resizes an open popup.
     */
    public void update(View anchor, int xoff, int yoff, int width, int height) {
        if (!showing) return;
        this.width = width;
        this.height = height;
        place(anchor, xoff, yoff);
        windowManager().updateViewLayout(decor, params);
    }

    private void place(View anchor, int xoff, int yoff) {
        int[] at = location(anchor);
        params.width = width;
        params.height = height;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = at[0] + xoff;
        params.y = at[1] + anchor.getHeight() + yoff;
        // Example: with the anchor at x 100 and 200 wide, a popup 150 wide and xoff 0, x becomes
        // 100 + 200 - 150 = 150, so both right edges sit at 300.
        if ((Gravity.getAbsoluteGravity(dropDownGravity, anchor.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            int popupWidth = width;
            if (popupWidth < 0) {
                // A WRAP_CONTENT or MATCH_PARENT width is measured with the whole display as the
                // limit, to get a real width.
                decor.measure(View.MeasureSpec.makeMeasureSpec(Device.metrics().widthPixels, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(Device.metrics().heightPixels, View.MeasureSpec.AT_MOST));
                popupWidth = decor.getMeasuredWidth();
            }
            params.x += anchor.getWidth() - popupWidth;
        }
    }

    /**
     * The view's top left corner in its window, through each parent's position and scroll.
     */
    private static int[] location(View view) {
        int x = view.getLeft(), y = view.getTop();
        // Walks up while the parent is a View, adding each one's position and taking off its
        // scroll. The view's own scroll moves only its content, so it is not counted.
        for (var parent = view.getParent(); parent instanceof View p; parent = p.getParent()) {
            x += p.getLeft() - p.getScrollX();
            y += p.getTop() - p.getScrollY();
        }
        return new int[] {x, y};
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void dismiss() {
        if (!showing) return;
        // Cleared first, so a dismiss reached again from the listener or from the root's touch
        // handling returns at once.
        showing = false;
        // Removed synchronously, so the content can be detached right after.
        windowManager().removeViewImmediate(decor);
        // The content may be shown again in a new window.
        decor.removeView(contentView);
        decor = null;
        // Runs last, once showing is false and the content is detached, so the listener may show
        // the popup again.
        if (onDismissListener != null) onDismissListener.onDismiss();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * The popup window's root.
     */
    private final class Decor extends FrameLayout {
        Decor(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            // A touch counts as outside when the system reports it so, or when a press lands
            // beyond the root's own width and height.
            boolean outside = event.getActionMasked() == MotionEvent.ACTION_OUTSIDE
                    || event.getActionMasked() == MotionEvent.ACTION_DOWN
                    && (x < 0 || y < 0 || x >= getWidth() || y >= getHeight());
            if (outside) {
                dismiss();
                return true;
            }
            return super.onTouchEvent(event);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Both the press and the release of back are consumed, so neither reaches other
                // handlers; only a release that was not cancelled closes the popup.
                if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) dismiss();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }
}
