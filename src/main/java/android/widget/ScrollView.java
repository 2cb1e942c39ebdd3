/*
 * Hosts a single child that may be taller than the view and scrolls it vertically, holding scrollY
 * between zero and the child's overflow past the padded viewport. Touch, fling and animated
 * scrolls go to a ScrollDrag, which reads the position and range and moves the view back through
 * the clamping scrollTo. Key, focus-rectangle and page requests compute a target offset, clamp it,
 * and either jump or animate depending on the smooth-scrolling flag. When fillViewport is set,
 * measurement stretches a short child to the viewport height.
 */
package android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Touchscreen scroller for one dominant vertical child.
 */
public class ScrollView extends FrameLayout {
  /**
   * Built once in the constructor; receives every intercepted touch, fling and animated scroll.
   */
  private final ScrollDrag drag;
  /**
   * False unless the layout attributes set it; its setter triggers a new layout because it changes
   * how the child is measured.
   */
  private boolean fillViewport;
  private boolean smoothScrolling = true;

  public ScrollView(Context context) {
    this(context, null);
  }

  public ScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ScrollView(Context context, AttributeSet attrs, int defaultStyle) {
    this(context, attrs, defaultStyle, 0);
  }

  @SuppressWarnings("unused")
  public ScrollView(Context context, AttributeSet attrs, int defaultStyle, int defaultRes) {
    super(context, attrs, defaultStyle, defaultRes);
    // FOCUS_AFTER_DESCENDANTS lets focusable descendants take focus before the view itself does.
    setFocusable(true);
    setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    setWillNotDraw(false);
    if (attrs != null) {
      fillViewport =
          attrs.getAttributeBooleanValue(
              "http://schemas.android.com/apk/res/android", "fillViewport", false);
    }
    // The Target adapter gives the drag the current scrollY and range, and routes its moves
    // through scrollTo, so they are clamped like every other scroll.
    drag =
        new ScrollDrag(
            this,
            new ScrollDrag.Target() {
              @Override
              public int position() {
                return getScrollY();
              }

              @Override
              public int range() {
                return getScrollRange();
              }

              @Override
              public void scrollToPosition(int y) {
                scrollTo(getScrollX(), y);
              }
            },
            true);
  }

  private static void checkSingleChild(ViewGroup parent) {
    // Throws once any child exists, so a second addView fails whichever overload is called.
    if (parent.getChildCount() > 0) {
      throw new IllegalStateException("ScrollView can host only one direct child");
    }
  }

  public void addView(View child) {
    checkSingleChild(this);
    super.addView(child);
  }

  public void addView(View child, int index) {
    checkSingleChild(this);
    super.addView(child, index);
  }

  public void addView(View child, ViewGroup.LayoutParams params) {
    checkSingleChild(this);
    super.addView(child, params);
  }

  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    checkSingleChild(this);
    super.addView(child, index, params);
  }

  public boolean isFillViewport() {
    return fillViewport;
  }

  public void setFillViewport(boolean enabled) {
    if (fillViewport != enabled) {
      fillViewport = enabled;
      requestLayout();
    }
  }

  public boolean isSmoothScrollingEnabled() {
    return smoothScrolling;
  }

  public void setSmoothScrollingEnabled(boolean enabled) {
    smoothScrolling = enabled;
  }

  public int getMaxScrollAmount() {
    // Half the view height; with a height of 800 this is 400, and arrowScroll moves a fifth of it,
    // 80 pixels.
    return (int) (0.5f * getHeight());
  }

  private int viewport() {
    // Height minus vertical padding: 800 with 16 top and 16 bottom gives 768.
    return getHeight() - getPaddingTop() - getPaddingBottom();
  }

  private int getScrollRange() {
    if (getChildCount() == 0) {
      return 0;
    }
    View child = getChildAt(0);
    // The cast requires the child's params to be MarginLayoutParams; otherwise it throws
    // ClassCastException.
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
    // A 2000-pixel child with no margins in a 768 viewport gives 1232; a shorter child gives 0, so
    // nothing scrolls.
    return Math.max(
        0,
        child.getHeight() + params.topMargin + params.bottomMargin - viewport());
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int measuredHeight = 0, measuredWidth = 0, childState = 0;
    View child = getChildCount() > 0 ? getChildAt(0) : null;
    if (child != null && child.getVisibility() != GONE) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
      int widthSpec =
          getChildMeasureSpec(
              widthMeasureSpec,
              getPaddingLeft()
                  + getPaddingRight()
                  + params.leftMargin
                  + params.rightMargin,
              params.width);
      // An UNSPECIFIED height lets the child take its full natural height, which is the content
      // that gets scrolled.
      int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
      child.measure(widthSpec, heightSpec);
      measuredWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
      measuredHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
      childState = child.getMeasuredState();
    }
    int width = Math.max(measuredWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
    int height = Math.max(measuredHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
    setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, childState),
        resolveSizeAndState(height, heightMeasureSpec, 0));
    // Stretching is skipped when the height spec is UNSPECIFIED, because the measured height then
    // just follows the content and there is no viewport to fill.
    if (child == null || !fillViewport || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
      return;
    }
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
    int target = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - params.topMargin - params.bottomMargin;
    // Measured height 800 with 16+16 padding gives a target of 768; a 500-pixel child is measured
    // again at exactly 768, while a taller child is left as is.
    if (child.getMeasuredHeight() < target) {
      int widthSpec = getChildMeasureSpec(
          widthMeasureSpec,
          getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin,
          params.width);
      child.measure(widthSpec, MeasureSpec.makeMeasureSpec(target, MeasureSpec.EXACTLY));
    }
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Re-applying the current offset clamps it to the new range, so a child that shrank does not
    // stay scrolled past its end.
    scrollTo(getScrollX(), getScrollY());
  }

  public void scrollTo(int x, int y) {
    if (getChildCount() == 0) {
      super.scrollTo(x, y);
      return;
    }
    // Clamps y to [0, range]: with a range of 1232, 1500 becomes 1232 and -20 becomes 0. x is
    // passed through unchanged.
    super.scrollTo(x, Math.max(0, Math.min(getScrollRange(), y)));
  }

  public final void smoothScrollBy(int dx, int dy) {
    if (smoothScrolling) {
      // Only dy goes to the drag, so dx is ignored on the animated path; the other path jumps
      // through scrollBy, which ends in the clamping scrollTo.
      drag.smoothScrollBy(dy);
    } else {
      scrollBy(dx, dy);
    }
  }

  public final void smoothScrollTo(int x, int y) {
    smoothScrollBy(x - getScrollX(), y - getScrollY());
  }

  public void fling(int velocityY) {
    drag.fling(velocityY);
  }

  public boolean fullScroll(int direction) {
    return scrollToEdge(direction == View.FOCUS_DOWN ? getScrollRange() : 0);
  }

  public boolean pageScroll(int direction) {
    return scrollToEdge(getScrollY() + (direction == View.FOCUS_DOWN ? viewport() : -viewport()));
  }

  public boolean arrowScroll(int direction) {
    return scrollToEdge(
        getScrollY() + (direction == View.FOCUS_DOWN ? getMaxScrollAmount() / 5 : -getMaxScrollAmount() / 5));
  }

  private boolean scrollToEdge(int target) {
    // At scrollY 1200 with range 1232, a page-down target of 1968 clamps to 1232 and returns true;
    // at 1232 it returns false, so the key is left unconsumed.
    int y = Math.max(0, Math.min(getScrollRange(), target));
    if (y == getScrollY()) {
      return false;
    }
    smoothScrollTo(getScrollX(), y);
    return true;
  }

  public boolean dispatchKeyEvent(KeyEvent event) {
    // Focused children see the key first; the view scrolls only when nothing below it handled the
    // key.
    return super.dispatchKeyEvent(event) || executeKeyEvent(event);
  }

  public boolean executeKeyEvent(KeyEvent event) {
    // Only key-down events scroll; up events and repeats of other actions are not consumed.
    if (event.getAction() != KeyEvent.ACTION_DOWN) {
      return false;
    }
    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_DPAD_UP:
        return event.isAltPressed() ? fullScroll(View.FOCUS_UP) : arrowScroll(View.FOCUS_UP);
      case KeyEvent.KEYCODE_DPAD_DOWN:
        return event.isAltPressed() ? fullScroll(View.FOCUS_DOWN) : arrowScroll(View.FOCUS_DOWN);
      case KeyEvent.KEYCODE_SPACE:
        return pageScroll(event.isShiftPressed() ? View.FOCUS_UP : View.FOCUS_DOWN);
      // The window sends these for the keyboard's Page Up/Down, Home and End keys.
      case KeyEvent.KEYCODE_PAGE_UP:
        return pageScroll(View.FOCUS_UP);
      case KeyEvent.KEYCODE_PAGE_DOWN:
        return pageScroll(View.FOCUS_DOWN);
      case KeyEvent.KEYCODE_MOVE_HOME:
        return fullScroll(View.FOCUS_UP);
      case KeyEvent.KEYCODE_MOVE_END:
        return fullScroll(View.FOCUS_DOWN);
      default:
        return false;
    }
  }

  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Returning true takes the gesture away from the child so that later events arrive at
    // onTouchEvent.
    return drag.intercept(event);
  }

  public boolean onTouchEvent(MotionEvent event) {
    return drag.touch(event);
  }

  protected int computeVerticalScrollRange() {
    // The scrollbar range is at least one viewport, so a short or missing child shows a
    // full-length thumb.
    return getChildCount() == 0 ? viewport() : Math.max(viewport(), getChildAt(0).getBottom());
  }

  protected int computeVerticalScrollOffset() {
    return Math.max(0, super.computeVerticalScrollOffset());
  }

  public boolean requestChildRectangleOnScreen(
      View child, Rect rectangle, boolean immediate) {
    int top = child.getTop() + rectangle.top - getScrollY();
    int bottom = child.getTop() + rectangle.bottom - getScrollY();
    // Scrolls up when the rectangle's top is above the view, and down when its bottom is below it.
    // With a 768 viewport, top 700 and bottom 900 give min(132, 700) = 132. A rectangle taller
    // than the viewport, top 100 and bottom 1000, is capped at 100, which brings its top to the
    // view's top edge.
    int dy = top < 0 ? top : bottom > viewport() ? Math.min(bottom - viewport(), top) : 0;
    if (dy == 0) {
      return false;
    }
    if (immediate) {
      scrollBy(0, dy);
    } else {
      smoothScrollBy(0, dy);
    }
    return true;
  }

  @Override
  public CharSequence getAccessibilityClassName() {
    return ScrollView.class.getName();
  }
}
