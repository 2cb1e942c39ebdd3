/*
 * Arranges visible children one after another along a single axis, vertical or horizontal,
 * honouring margins, padding, gravity and weighted sharing of leftover space. onMeasure runs up to
 * three passes: one measures children and sums their main-axis length, one splits the remaining or
 * missing space among weighted children, and one re-measures cross-axis MATCH_PARENT children
 * against the final cross size. The summed length is kept in totalLength, which onLayout reads to
 * offset the run for end or centred gravity, so layout relies on a preceding measure. Small
 * helpers map the main and cross axes onto width and height by orientation, so most logic serves
 * both directions. LayoutParams carries each child's weight and optional gravity override.
 */
package android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayout extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Bit flags meant to be OR-ed together; setShowDividers stores the combined value as given.
     */
    public static final int SHOW_DIVIDER_NONE = 0x00000000;
    public static final int SHOW_DIVIDER_BEGINNING = 0x00000001;
    public static final int SHOW_DIVIDER_MIDDLE = 0x00000002;
    public static final int SHOW_DIVIDER_END = 0x00000004;

    /**
     * Namespace under which init and LayoutParams look up raw attribute values by name.
     */
    private static final String NS = "http://schemas.android.com/apk/res/android";

    private int orientation = HORIZONTAL;
    private int gravity = Gravity.START | Gravity.TOP;
    /**
     * A positive value replaces the sum of child weights as the divisor when leftover space is
     * shared; zero or the default -1 leaves the children's own total in use.
     */
    private float weightSum = -1.0F;
    private boolean baselineAligned = true;
    private boolean measureWithLargestChild;
    private int baselineAlignedChildIndex = -1;
    private int showDividers;
    private int dividerPadding;
    private Drawable divider;
    /**
     * Main-axis length of all non-GONE children, including their margins and this layout's padding
     * on that axis; written by onMeasure and read by onLayout to place the run for end or centre
     * gravity.
     */
    private int totalLength;

    public LinearLayout(Context context) {
        super(context);
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public LinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * With a null attribute set the field defaults stay. Gravity uses -1 as an absent marker so
     * setGravity, with its defaulting, runs only when the attribute is present, while weightSum is
     * assigned directly and falls back to -1, which onMeasure treats as unset.
     */
    private void init(AttributeSet attrs) {
        if (attrs == null) return;

        orientation = attrs.getAttributeIntValue(NS, "orientation", orientation);

        int g = attrs.getAttributeIntValue(NS, "gravity", -1);
        if (g != -1) setGravity(g);

        weightSum = attrs.getAttributeFloatValue(NS, "weightSum", -1.0F);
        baselineAligned = attrs.getAttributeBooleanValue(NS, "baselineAligned", true);
    }

    /**
     * Layout is requested only when the value changes; any int is stored, and every value other
     * than VERTICAL is handled as horizontal.
     */
    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Fills in a missing axis before storing: a value with no horizontal bits gains START and one
     * with no vertical bits gains TOP, so CENTER_VERTICAL alone becomes CENTER_VERTICAL | START.
     * Layout is requested only when the normalized value differs.
     */
    public void setGravity(int gravity) {
        if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.START;
        }

        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }

        if (this.gravity != gravity) {
            this.gravity = gravity;
            requestLayout();
        }
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * Keeps the current vertical bits and swaps in only the horizontal ones; if the argument has
     * none, setGravity puts START back.
     */
    public void setHorizontalGravity(int horizontalGravity) {
        final int gravity = horizontalGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        setGravity((this.gravity & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) | gravity);
    }

    public void setVerticalGravity(int verticalGravity) {
        final int gravity = verticalGravity & Gravity.VERTICAL_GRAVITY_MASK;
        setGravity((this.gravity & ~Gravity.VERTICAL_GRAVITY_MASK) | gravity);
    }

    /**
     * Negative input is clamped to 0, which onMeasure treats the same as unset.
     */
    public void setWeightSum(float weightSum) {
        this.weightSum = Math.max(0.0f, weightSum);
    }

    public float getWeightSum() {
        return weightSum;
    }

    public void setBaselineAligned(boolean baselineAligned) {
        this.baselineAligned = baselineAligned;
    }

    public boolean isBaselineAligned() {
        return baselineAligned;
    }

    public void setBaselineAlignedChildIndex(int i) {
        baselineAlignedChildIndex = i;
    }

    public int getBaselineAlignedChildIndex() {
        return baselineAlignedChildIndex;
    }

    public void setMeasureWithLargestChildEnabled(boolean enabled) {
        measureWithLargestChild = enabled;
    }

    public boolean isMeasureWithLargestChildEnabled() {
        return measureWithLargestChild;
    }

    public void setDividerDrawable(Drawable divider) {
        this.divider = divider;
        requestLayout();
    }

    public Drawable getDividerDrawable() {
        return divider;
    }

    public void setShowDividers(int mode) {
        showDividers = mode;
        requestLayout();
    }

    public int getShowDividers() {
        return showDividers;
    }

    public void setDividerPadding(int padding) {
        dividerPadding = padding;
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    @Override
    protected void onFinishInflate() {
    }

    /**
     * Rows default children to wrapping on both axes; columns default them to full width and
     * wrapped height.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return orientation == HORIZONTAL
                ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Copies as much as the source type carries: weight and gravity from this class's params,
     * margins from MarginLayoutParams, and otherwise only width and height.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams lp) return new LayoutParams(lp);
        if (p instanceof MarginLayoutParams mlp) return new LayoutParams(mlp);
        return new LayoutParams(p);
    }

    /**
     * ViewGroup converts params that fail this check through generateLayoutParams when a child is
     * added, which is what lets onMeasure and onLayout cast every child's params to this class.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    private boolean vertical() {
        return orientation == VERTICAL;
    }

    /**
     * This and the helpers below map the main axis (height when vertical, width otherwise) and the
     * cross axis onto the matching View, padding or LayoutParams fields.
     */
    private int main(View v) {
        return vertical() ? v.getMeasuredHeight() : v.getMeasuredWidth();
    }

    private int cross(View v) {
        return vertical() ? v.getMeasuredWidth() : v.getMeasuredHeight();
    }

    private int mainMargins(LayoutParams lp) {
        return vertical() ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
    }

    private int crossMargins(LayoutParams lp) {
        return vertical() ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }

    private int mainPadding() {
        return vertical() ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
    }

    private int crossPadding() {
        return vertical() ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
    }

    private int mainDim(LayoutParams lp) {
        return vertical() ? lp.height : lp.width;
    }

    private int crossDim(LayoutParams lp) {
        return vertical() ? lp.width : lp.height;
    }

    /**
     * The arguments are the main-axis spec, the main-axis space already used, and the cross-axis
     * spec; orientation routes them to the width or height slots of measureChildWithMargins, with
     * nothing counted as used on the cross axis.
     */
    private void measure(View child, int widthMeasureSpec, int heightMeasureSpec, int otherMeasureSpec) {
        if (vertical()) {
            measureChildWithMargins(child, otherMeasureSpec, 0, widthMeasureSpec, heightMeasureSpec);
        } else {
            measureChildWithMargins(child, widthMeasureSpec, heightMeasureSpec, otherMeasureSpec, 0);
        }
    }

    /**
     * The main size is made exact and clamped to at least 0, so a negative weighted share cannot
     * yield an invalid spec; the cross spec comes from the parent spec minus cross padding and the
     * child's margins, honouring the child's own cross dimension.
     */
    private void measureExact(View child, int mainSize, int crossMeasureSpec) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int main = View.MeasureSpec.makeMeasureSpec(Math.max(0, mainSize), View.MeasureSpec.EXACTLY);
        int cross = getChildMeasureSpec(crossMeasureSpec, crossPadding() + crossMargins(lp), crossDim(lp));
        if (vertical()) child.measure(cross, main);
        else child.measure(main, cross);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int mainSpec = vertical() ? heightMeasureSpec : widthMeasureSpec;
        final int crossSpec = vertical() ? widthMeasureSpec : heightMeasureSpec;
        // Under an exact main spec, a weighted child with a main dimension of 0 can skip the first
        // pass, because the weighted pass assigns its whole size.
        final boolean mainExact = View.MeasureSpec.getMode(mainSpec) == View.MeasureSpec.EXACTLY;

        final int count = getChildCount();
        int maxCross = 0;
        int childState = 0;
        float totalWeight = 0;
        boolean needsCrossRemeasure = false;

        totalLength = 0;

        // First pass. Used space is passed to a child only while no weight has been seen, counting
        // the current child, so weighted children and those after them are measured against the
        // whole main spec.
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            totalWeight += lp.weight;

            if (mainExact && mainDim(lp) == 0 && lp.weight > 0) {
                // Only margins count for such a child here; it is measured in the weighted pass.
                totalLength += mainMargins(lp);
            } else {
                measure(child, mainSpec, totalWeight == 0 ? totalLength : 0, crossSpec);
                totalLength += main(child) + mainMargins(lp);
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }

            // Marks that the final pass must give cross MATCH_PARENT children the resolved cross
            // size.
            if (crossDim(lp) == LayoutParams.MATCH_PARENT) needsCrossRemeasure = true;
            maxCross = Math.max(maxCross, cross(child) + crossMargins(lp));
        }

        totalLength += mainPadding();
        int minMain = vertical() ? getSuggestedMinimumHeight() : getSuggestedMinimumWidth();
        // State bits are masked off so alloc is a plain pixel difference; alloc is negative when
        // content exceeds an AT_MOST limit, which makes weighted children shrink.
        int mainSize = resolveSizeAndState(Math.max(totalLength, minMain), mainSpec, 0) & (~MEASURED_STATE_MASK);
        int alloc = mainSize - totalLength;

        // Each share is weight * remaining alloc / remaining divisor, and both remainders shrink
        // after every child, so with the children's own total as divisor the last weighted child
        // absorbs the rounding. Example: alloc 100 and weights 1, 1, 1 give 33, then 1 * 67 / 2 =
        // 33, then 34; with weightSum 2 and one weight 1, only 50 of 100 is handed out.
        if (totalWeight > 0 && alloc != 0) {
            float used = weightSum > 0 ? weightSum : totalWeight;
            totalLength = 0;
            maxCross = 0;

            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;

                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.weight > 0) {
                    int share = (int) (lp.weight * alloc / used);
                    used -= lp.weight;
                    alloc -= share;
                    // A 0-sized weighted child under an exact spec gets exactly its share; any
                    // other weighted child gets its first-pass size plus the share.
                    boolean exact = mainExact && mainDim(lp) == 0;
                    measureExact(child, exact ? share : main(child) + share, crossSpec);
                    childState = combineMeasuredStates(childState, child.getMeasuredState());
                }

                // Totals are rebuilt from every non-GONE child so totalLength matches what
                // onLayout will place; mainSize itself stays as resolved above.
                totalLength += main(child) + mainMargins(lp);
                maxCross = Math.max(maxCross, cross(child) + crossMargins(lp));
            }
            totalLength += mainPadding();
        }

        int minCross = vertical() ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
        int crossSize = resolveSizeAndState(Math.max(maxCross + crossPadding(), minCross), crossSpec, 0) & (~MEASURED_STATE_MASK);

        // Each axis is resolved again only to merge in the children's state bits, with the height
        // state shifted into its own position.
        if (vertical()) {
            setMeasuredDimension(
                    resolveSizeAndState(crossSize, crossSpec, childState),
                    resolveSizeAndState(mainSize, mainSpec, childState << MEASURED_HEIGHT_STATE_SHIFT)
            );
        } else {
            setMeasuredDimension(
                    resolveSizeAndState(mainSize, mainSpec, childState),
                    resolveSizeAndState(crossSize, crossSpec, childState << MEASURED_HEIGHT_STATE_SHIFT)
            );
        }

        // Children measured against a non-exact cross spec could not know the final cross size, so
        // each cross MATCH_PARENT child is measured again against it exactly, keeping its current
        // main size; measureExact subtracts padding and margins.
        if (needsCrossRemeasure && View.MeasureSpec.getMode(crossSpec) != View.MeasureSpec.EXACTLY) {
            int cs = View.MeasureSpec.makeMeasureSpec(vertical() ? getMeasuredWidth() : getMeasuredHeight(), View.MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (crossDim(lp) == LayoutParams.MATCH_PARENT) {
                    measureExact(child, main(child), cs);
                }
            }
        }
    }

    /**
     * Example for the main-axis start: height 200, padding 10 per side and 100 of content give
     * totalLength 120; CENTER_VERTICAL starts at 10 + (200 - 120) / 2 = 50 so children span 50 to
     * 150, and BOTTOM starts at 90, ending at the bottom padding.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final boolean vert = vertical();
        final int dir = getLayoutDirection();
        final int abs = Gravity.getAbsoluteGravity(gravity, dir);
        // A row's gravity is made absolute first, so START and END resolve to LEFT or RIGHT for
        // the layout direction; a column reads its vertical bits directly.
        final int major = vert ? gravity & Gravity.VERTICAL_GRAVITY_MASK : abs & Gravity.HORIZONTAL_GRAVITY_MASK;

        final int extra = vert ? b - t : r - l;
        int pos = vert ? getPaddingTop() : getPaddingLeft();

        if (major == (vert ? Gravity.BOTTOM : Gravity.RIGHT)) {
            pos += extra - totalLength;
        } else if (major == (vert ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL)) {
            pos += (extra - totalLength) / 2;
        }

        // The padded cross-axis band, relative to this layout, inside which each child is aligned.
        final int lo = vert ? getPaddingLeft() : getPaddingTop();
        final int hi = vert ? r - l - getPaddingRight() : b - t - getPaddingBottom();

        final int count = getChildCount();
        // A right-to-left row is filled from the last child, so the first child ends up on the right.
        final boolean rtl = !vert && dir == View.LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(rtl ? count - 1 - i : i);
            if (child.getVisibility() == GONE) continue;

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // A negative child gravity, the LayoutParams default, falls back to the layout's own
            // gravity.
            int grav = lp.gravity < 0 ? gravity : lp.gravity;

            int x;
            int y;

            if (vert) {
                // Only the cross-axis bits matter; any value other than centre or the far side
                // puts the child at the band start plus its leading margin.
                int cross = Gravity.getAbsoluteGravity(grav, dir) & Gravity.HORIZONTAL_GRAVITY_MASK;
                x = switch (cross) {
                    case Gravity.CENTER_HORIZONTAL -> lo + (hi - lo - cw) / 2 + lp.leftMargin - lp.rightMargin;
                    case Gravity.RIGHT -> hi - cw - lp.rightMargin;
                    default -> lo + lp.leftMargin;
                };

                y = pos + lp.topMargin;
                // Advances past the child and its trailing margin, ready for the next child.
                pos = y + ch + lp.bottomMargin;
            } else {
                int cross = grav & Gravity.VERTICAL_GRAVITY_MASK;
                x = pos + lp.leftMargin;
                pos = x + cw + lp.rightMargin;

                y = switch (cross) {
                    case Gravity.CENTER_VERTICAL -> lo + (hi - lo - ch) / 2 + lp.topMargin - lp.bottomMargin;
                    case Gravity.BOTTOM -> hi - ch - lp.bottomMargin;
                    default -> lo + lp.topMargin;
                };
            }

            child.layout(x, y, x + cw, y + ch);
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return LinearLayout.class.getName();
    }

    /**
     * weight 0 means the child takes no share of leftover space; gravity -1 means it inherits the
     * layout's gravity.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public float weight;
        public int gravity = -1;

        /**
         * Reads layout_weight and layout_gravity from the raw attributes on top of what the
         * superclass constructor reads.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs != null) {
                weight = attrs.getAttributeFloatValue(NS, "layout_weight", 0);
                gravity = attrs.getAttributeIntValue(NS, "layout_gravity", -1);
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height);
            this.weight = weight;
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            weight = source.weight;
            gravity = source.gravity;
        }
    }
}
