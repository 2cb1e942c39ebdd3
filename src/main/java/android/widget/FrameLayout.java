/*
 * Measures each visible child against the frame's own spec and sizes the frame to the largest
 * child plus margins and padding. It then places each child inside the padding by its gravity, so
 * children overlap. Under a spec that is not exact in both directions, children that match the
 * parent in either direction are measured again once the frame's size is known. Params from other
 * containers are converted to this class's LayoutParams.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stacks its children on top of each other, each placed by its layout_gravity inside the padding.
 */
public class FrameLayout extends ViewGroup {
    private static final String NS = "http://schemas.android.com/apk/res/android";
    /**
     * START is resolved to LEFT or RIGHT by layout direction in onLayout, so in a right-to-left
     * frame a child without gravity goes to the top right corner.
     */
    private static final int DEFAULT_CHILD_GRAVITY = Gravity.TOP | Gravity.START;

    public FrameLayout(Context context) {
        super(context);
    }

    public FrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public FrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Children fill the frame unless they say otherwise.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // A FrameLayout source keeps its gravity and margins, and a margin source keeps only its
        // margins. Any other source keeps just its width and height, with zero margins and no
        // gravity.
        if (p instanceof LayoutParams lp) return new LayoutParams(lp);
        if (p instanceof MarginLayoutParams mlp) return new LayoutParams(mlp);
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's params pass, so a child added with another kind is given params
        // converted by generateLayoutParams, and the casts in measuring and layout hold.
        return p instanceof LayoutParams;
    }

    /**
     * The frame wraps its largest child. Under a size that is not exact, children that match the
     * parent are measured a second time against the size the frame took.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only when both directions are exact does the frame's size not depend on its children, so
        // no second pass is needed.
        boolean exact = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        ArrayList<View> matching = new ArrayList<>();
        int maxWidth = 0, maxHeight = 0, childState = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            childState = combineMeasuredStates(childState, child.getMeasuredState());
            // A child that matches the parent was first measured against the parent's spec, not
            // the frame's final size, so it is queued for the second pass.
            if (!exact && (lp.width == LayoutParams.MATCH_PARENT || lp.height == LayoutParams.MATCH_PARENT)) {
                matching.add(child);
            }
        }
        int hPad = getPaddingLeft() + getPaddingRight(), vPad = getPaddingTop() + getPaddingBottom();
        maxWidth = Math.max(maxWidth + hPad, getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight + vPad, getSuggestedMinimumHeight());
        // getMeasuredState keeps the height's flags shifted down, so shifting them back up puts
        // them where resolveSizeAndState expects them for the height.
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));

        // Example: padding is 8 and 8, a wrapped child is 200 wide with margins 10 and 10, and a
        // matching child with no margins first wanted 100. Under AT_MOST 500 the frame takes 236,
        // and the matching child is measured again at EXACTLY 220.
        for (View child : matching) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int hUsed = hPad + lp.leftMargin + lp.rightMargin, vUsed = vPad + lp.topMargin + lp.bottomMargin;
            // A matching direction gets exactly the frame's measured size less padding and
            // margins, never below zero. The other direction is measured from the parent's spec as
            // before.
            int w = lp.width == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - hUsed), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, hUsed, lp.width);
            int h = lp.height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - vUsed), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(heightMeasureSpec, vUsed, lp.height);
            child.measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int parentLeft = getPaddingLeft(), parentRight = right - left - getPaddingRight();
        int parentTop = getPaddingTop(), parentBottom = bottom - top - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Children whose params carry no set gravity use the top start default.
            int gravity = lp instanceof LayoutParams flp && flp.gravity != LayoutParams.UNSPECIFIED_GRAVITY
                    ? flp.gravity : DEFAULT_CHILD_GRAVITY;
            // As in LinearLayout, a centred child shifts toward its smaller margin.
            int x = switch (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) {
                // Example: the content runs from 10 to 110 and the child is 40 wide with left
                // margin 6 and right margin 2, so x is 10 + 30 + 4 = 44.
                case Gravity.CENTER_HORIZONTAL -> parentLeft + (parentRight - parentLeft - w) / 2 + lp.leftMargin - lp.rightMargin;
                case Gravity.RIGHT -> parentRight - w - lp.rightMargin;
                default -> parentLeft + lp.leftMargin;
            };
            int y = switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL -> parentTop + (parentBottom - parentTop - h) / 2 + lp.topMargin - lp.bottomMargin;
                case Gravity.BOTTOM -> parentBottom - h - lp.bottomMargin;
                default -> parentTop + lp.topMargin;
            };
            // The child keeps its measured size; gravity moves it but never stretches it.
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return FrameLayout.class.getName();
    }

    /**
     * gravity -1 (UNSPECIFIED_GRAVITY) places the child at the top start corner.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public static final int UNSPECIFIED_GRAVITY = -1;

        public int gravity = UNSPECIFIED_GRAVITY;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs != null) gravity = attrs.getAttributeIntValue(NS, "layout_gravity", UNSPECIFIED_GRAVITY);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        /**
         * This copy constructor is the only one that carries gravity over, which
         * generateLayoutParams relies on.
         */
        public LayoutParams(LayoutParams source) {
            super(source);
            gravity = source.gravity;
        }
    }
}
