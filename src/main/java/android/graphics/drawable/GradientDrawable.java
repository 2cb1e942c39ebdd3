/*
 * Draws a rectangle, oval, line or ring whose body is filled with a solid color or a gradient and
 * optionally outlined by a stroke. The shape is configured either by inflate, which walks the
 * children of a shape element through DrawableXml.child and DrawableXml.skip, or by the public
 * setters. Both paths update shared fields and set shaderDirty when the fill's shader or color may
 * change. draw then rebuilds the shader and cached base color only while that flag is set, and
 * paints the chosen shape. getConstantState produces fresh instances by copying these same fields.
 */
package android.graphics.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A rectangle, circle, or line drawable whose color may be a solid value or a gradient.
 *
 * <p>Supports solid and gradient fills, rectangular and elliptical bodies with optional rounded
 * corners, and a stroked outline. Instances may be inflated from a {@code <shape>} element
 * through {@link #inflate}, or constructed in code.
 */
public class GradientDrawable extends Drawable {

    /** Rectangular shape. */
    public static final int RECTANGLE = 0;
    /** Elliptical shape. */
    public static final int OVAL = 1;
    /** Line drawn along the horizontal mid-line. */
    public static final int LINE = 2;
    /** Annulus whose hole has a third of the outer radius. */
    public static final int RING = 3;

    /** Gradient drawn along a line at the defined orientation. */
    public static final int LINEAR_GRADIENT = 0;
    /** Gradient radiating from {@link #setGradientCenter(float, float)}. */
    public static final int RADIAL_GRADIENT = 1;
    /** Gradient sweeping about {@link #setGradientCenter(float, float)}. */
    public static final int SWEEP_GRADIENT = 2;

    /** Linear-gradient direction; XML angles map onto these in 45-degree steps. */
    public enum Orientation {
        TOP_BOTTOM, TR_BL, RIGHT_LEFT, BR_TL, BOTTOM_TOP, BL_TR, LEFT_RIGHT, TL_BR
    }

    /**
     * Anti-aliased paint for the body; draw resets its shader, color, alpha and filter from the
     * fields below before each use.
     */
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null means no outline; setStroke creates this paint on first use with STROKE style.
     */
    private Paint stroke;

    private int shape = RECTANGLE;
    private int gradientType = LINEAR_GRADIENT;

    /**
     * Values of -1 are returned unchanged by getIntrinsicWidth and getIntrinsicHeight until
     * setSize or a size element supplies real values.
     */
    private int width = -1;
    private int height = -1;
    /**
     * Drawable alpha in 0..255, multiplied into the fill color's own alpha in draw and used as the
     * outline alpha in getOutline.
     */
    private int alpha = 0xFF;
    /**
     * Fill color cached by draw whenever shaderDirty is set, so the color is not re-resolved from
     * solid or colors on every frame.
     */
    private int baseColor;

    private Orientation orientation = Orientation.TOP_BOTTOM;
    /**
     * Gradient stops. setColor clears these and setColors and gradient inflation clear solid, so
     * setters keep at most one of colors and solid non-null.
     */
    private int[] colors;
    private float[] offsets;
    /**
     * Set by anything that changes the shader's geometry or colors; draw consumes it, so a setter
     * that forgets it leaves a stale shader on screen.
     */
    private boolean shaderDirty = true;

    private ColorStateList solid;
    /**
     * Uniform corner radius, used only while radii is null; draw gives a non-null radii
     * precedence.
     */
    private float radius;
    private float[] radii;
    /**
     * Values below 1 are fractions of the smaller side of the bounds; values of 1 or more are used
     * as absolute units. For example, 0.5 on 200x100 bounds gives 50.
     */
    private float gradientRadius = 0.5f;
    /**
     * Gradient center as fractions of the bounds, so 0.5 and 0.5 is the middle.
     */
    private float centerX = 0.5f;
    private float centerY = 0.5f;

    /**
     * Kept so onStateChange can pick a new stroke color per state; the stroke paint itself holds
     * only one resolved color.
     */
    private ColorStateList strokeColors;
    private ColorFilter filter;

    /**
     * Scratch geometry reused by draw to avoid allocating on each frame.
     */
    private final RectF rect = new RectF();
    private final Path path = new Path();
    /**
     * Null makes getPadding defer to the superclass.
     */
    private Rect padding;

    public GradientDrawable() {
        this(Orientation.TOP_BOTTOM, null);
    }

    /**
     * The colors array is stored as given, not copied.
     */
    public GradientDrawable(Orientation orientation, int[] colors) {
        this.orientation = orientation;
        this.colors = colors;
    }

    /**
     * Each array's positions are the indices that inflate passes to the TypedArray getters. For
     * example, STROKE_ATTRS position 1 is read as the stroke color, so reordering an entry needs
     * matching changes there.
     */
    private static final int[] SHAPE_ATTRS = {
            android.R.attr.shape,
    };

    private static final int[] SOLID_ATTRS = {
            android.R.attr.color,
    };

    private static final int[] STROKE_ATTRS = {
            android.R.attr.width,
            android.R.attr.color,
            android.R.attr.dashWidth,
            android.R.attr.dashGap,
    };

    private static final int[] CORNERS_ATTRS = {
            android.R.attr.radius,
            android.R.attr.topLeftRadius,
            android.R.attr.topRightRadius,
            android.R.attr.bottomLeftRadius,
            android.R.attr.bottomRightRadius,
    };

    private static final int[] PADDING_ATTRS = {
            android.R.attr.left,
            android.R.attr.top,
            android.R.attr.right,
            android.R.attr.bottom,
    };

    private static final int[] SIZE_ATTRS = {
            android.R.attr.width,
            android.R.attr.height,
    };

    private static final int[] GRADIENT_ATTRS = {
            android.R.attr.startColor,
            android.R.attr.centerColor,
            android.R.attr.endColor,
            android.R.attr.angle,
            android.R.attr.type,
            android.R.attr.centerX,
            android.R.attr.centerY,
            android.R.attr.gradientRadius,
    };

    /**
     * Reads the shape type from the outer element, then handles each direct child by name; unknown
     * child names are ignored. Children apply in document order, so a later solid or gradient
     * replaces an earlier one. Each child's attributes are obtained from set while the parser sits
     * on that child, which relies on set reflecting the parser's current element.
     */
    @Override
    public void inflate(Resources r, XmlPullParser p, AttributeSet set, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        super.inflate(r, p, set, theme);

        final TypedArray a = DrawableXml.obtain(r, theme, set, SHAPE_ATTRS);
        try {
            shape = a.getInt(0, RECTANGLE);
        } finally {
            // Recycling in finally returns the TypedArray even if reading throws.
            a.recycle();
        }

        // Depth of the shape element; child returns true once for each element exactly one level
        // below it and false at its end tag.
        int outer = p.getDepth();
        while (DrawableXml.child(p, outer)) {
            switch (p.getName()) {
                case "solid":
                    final TypedArray solidAttr = DrawableXml.obtain(r, theme, set, SOLID_ATTRS);
                    final ColorStateList csl = solidAttr.getColorStateList(0);
                    solidAttr.recycle();
                    // A solid element without a color becomes fully transparent. Going through
                    // setColor also clears any gradient stops read earlier.
                    setColor(csl != null ? csl : ColorStateList.valueOf(0x00000000));
                    break;
                case "stroke":
                    final TypedArray strokeAttr = DrawableXml.obtain(r, theme, set, STROKE_ATTRS);
                    final int strokeWidth = strokeAttr.getDimensionPixelSize(0, 0);
                    final ColorStateList color = strokeAttr.getColorStateList(1);
                    final float dashWidth = strokeAttr.getDimension(2, 0);
                    final float dashGap = strokeAttr.getDimension(3, 0);
                    strokeAttr.recycle();
                    // Stored before setStroke so later state changes can recolor the stroke.
                    // setStroke itself receives the color for the current state, or 0 when no
                    // color was given.
                    strokeColors = color;
                    setStroke(strokeWidth, color != null
                            ? color.getColorForState(getState(), color.getDefaultColor()) : 0,
                            dashWidth, dashGap);
                    break;
                case "corners":
                    final TypedArray cornersAttr = DrawableXml.obtain(r, theme, set, CORNERS_ATTRS);
                    // Each specific corner defaults to the general radius, so the equality test
                    // below holds when no per-corner value differs from it.
                    final float allRadius = cornersAttr.getDimensionPixelSize(0, 0);
                    final float topLeft = cornersAttr.getDimensionPixelSize(1, (int) allRadius);
                    final float topRight = cornersAttr.getDimensionPixelSize(2, (int) allRadius);
                    final float bottomLeft = cornersAttr.getDimensionPixelSize(3, (int) allRadius);
                    final float bottomRight = cornersAttr.getDimensionPixelSize(4, (int) allRadius);
                    cornersAttr.recycle();
                    // Equal corners use the cheaper uniform radius. Otherwise the eight values are
                    // x,y pairs in top-left, top-right, bottom-right, bottom-left order; for
                    // example, radius 8 with topLeft 16 gives {16,16,8,8,8,8,8,8}.
                    if (topLeft == allRadius && topRight == allRadius
                            && bottomLeft == allRadius && bottomRight == allRadius) {
                        setCornerRadius(allRadius);
                    } else {
                        setCornerRadii(new float[] {
                                topLeft, topLeft, topRight, topRight,
                                bottomRight, bottomRight, bottomLeft, bottomLeft});
                    }
                    break;
                case "padding":
                    final TypedArray paddingAttr = DrawableXml.obtain(r, theme, set, PADDING_ATTRS);
                    // Rect arguments are left, top, right and bottom, matching PADDING_ATTRS
                    // order; missing sides are 0.
                    padding = new Rect(
                            paddingAttr.getDimensionPixelOffset(0, 0),
                            paddingAttr.getDimensionPixelOffset(1, 0),
                            paddingAttr.getDimensionPixelOffset(2, 0),
                            paddingAttr.getDimensionPixelOffset(3, 0));
                    paddingAttr.recycle();
                    break;
                case "size":
                    final TypedArray sizeAttr = DrawableXml.obtain(r, theme, set, SIZE_ATTRS);
                    // A missing width or height keeps -1, meaning no intrinsic size in that
                    // dimension.
                    width = sizeAttr.getDimensionPixelSize(0, -1);
                    height = sizeAttr.getDimensionPixelSize(1, -1);
                    sizeAttr.recycle();
                    break;
                case "gradient":
                    final TypedArray gradientAttr = DrawableXml.obtain(r, theme, set, GRADIENT_ATTRS);
                    // Missing start or end colors default to 0, which is transparent. The center
                    // color adds a middle stop only when present, giving three stops instead of
                    // two.
                    final int start = gradientAttr.getColor(0, 0);
                    final int end = gradientAttr.getColor(2, 0);
                    colors = gradientAttr.hasValue(1)
                            ? new int[] {start, gradientAttr.getColor(1, 0), end}
                            : new int[] {start, end};
                    // Clearing solid lets the gradient take effect, because draw prefers solid
                    // when it is non-null.
                    solid = null;
                    // The angle is truncated to an int and folded into 0..359, because Java's %
                    // keeps the sign, then divided into eight 45-degree sectors counterclockwise
                    // from left-to-right. For example, -90 folds to 270 and gives sector 6
                    // (TOP_BOTTOM), while 100 gives sector 2 (BOTTOM_TOP).
                    switch ((((int) gradientAttr.getFloat(3, 0) % 360) + 360) % 360 / 45) {
                        case 0:
                            orientation = Orientation.LEFT_RIGHT;
                            break;
                        case 1:
                            orientation = Orientation.BL_TR;
                            break;
                        case 2:
                            orientation = Orientation.BOTTOM_TOP;
                            break;
                        case 3:
                            orientation = Orientation.BR_TL;
                            break;
                        case 4:
                            orientation = Orientation.RIGHT_LEFT;
                            break;
                        case 5:
                            orientation = Orientation.TR_BL;
                            break;
                        case 6:
                            orientation = Orientation.TOP_BOTTOM;
                            break;
                        case 7:
                            orientation = Orientation.TL_BR;
                            break;
                    }
                    // Type defaults to linear when the attribute is absent.
                    gradientType = gradientAttr.getInt(4, LINEAR_GRADIENT);
                    // A fraction is resolved against 1, so 50% becomes 0.5; an absent attribute
                    // gives the middle, 0.5.
                    centerX = DrawableXml.dimensionOrFraction(gradientAttr, 5, 1, 0.5f);
                    centerY = DrawableXml.dimensionOrFraction(gradientAttr, 6, 1, 0.5f);
                    // The radius changes only when the attribute is present, so an earlier value
                    // survives otherwise.
                    if (gradientAttr.hasValue(7)) {
                        gradientRadius = DrawableXml.dimensionOrFraction(gradientAttr, 7, 1, gradientRadius);
                    }
                    gradientAttr.recycle();
                    shaderDirty = true;
                    break;
            }
            // Moves the parser to the end of this child's subtree before the loop looks for the
            // next sibling.
            DrawableXml.skip(p);
        }
    }

    /**
     * When fromResource() is false, returns a Copy whose newDrawable builds a new instance field
     * by field and ignores its Resources and Theme arguments.
     */
    @Override
    public ConstantState getConstantState() {
        if (fromResource()) {
            return super.getConstantState();
        }
        return new Copy() {
            @Override
            public Drawable newDrawable(Resources r, Resources.Theme theme) {
                // These fields are read when newDrawable runs, not when getConstantState was
                // called, so later changes to this drawable appear in copies made afterwards.
                GradientDrawable copy = new GradientDrawable(orientation,
                        colors != null ? colors.clone() : null);
                copy.shape = shape;
                copy.gradientType = gradientType;
                copy.width = width;
                copy.height = height;
                // The ColorStateList references are shared rather than cloned, while arrays,
                // padding and the stroke paint are duplicated. The color filter is not carried
                // over, and the copy starts with shaderDirty set, so its first draw builds its own
                // shader.
                copy.solid = solid;
                copy.radius = radius;
                copy.radii = radii != null ? radii.clone() : null;
                copy.gradientRadius = gradientRadius;
                copy.centerX = centerX;
                copy.centerY = centerY;
                copy.offsets = offsets != null ? offsets.clone() : null;
                copy.padding = padding != null ? new Rect(padding) : null;
                copy.strokeColors = strokeColors;
                if (stroke != null) {
                    copy.stroke = new Paint(stroke);
                }
                copy.alpha = alpha;
                return copy;
            }
        };
    }

    @Override
    public boolean getPadding(Rect rect) {
        if (padding == null) {
            return super.getPadding(rect);
        }
        // Padding from a padding element or its defaults replaces the superclass result, and true
        // reports that padding exists.
        rect.set(padding);
        return true;
    }

    /** Sets the shape, one of {@link #RECTANGLE}, {@link #OVAL}, {@link #LINE}, or {@link #RING}. */
    public void setShape(int shape) {
        // Only geometry changes here, so the shader flag is left alone.
        this.shape = shape;
        invalidateSelf();
    }

    public int getShape() {
        return shape;
    }

    /** Sets the intrinsic size. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        invalidateSelf();
    }

    /** Sets a single solid fill color. */
    public void setColor(int color) {
        setColor(ColorStateList.valueOf(color));
    }

    /** Sets a stateful solid fill color. */
    public void setColor(ColorStateList color) {
        // Switching to a solid fill discards the gradient stops and offsets; setColors does the
        // reverse.
        solid = color;
        colors = null;
        offsets = null;
        shaderDirty = true;
        invalidateSelf();
    }

    /** Returns the solid fill color, or null when this drawable has a gradient. */
    public ColorStateList getColor() {
        return solid;
    }

    /** Sets the gradient color stops. */
    public void setColors(int[] colors) {
        setColors(colors, null);
    }

    /** Sets the gradient color stops with explicit stop offsets in [0, 1]. */
    public void setColors(int[] colors, float[] offsets) {
        // Arrays are kept as given, not copied; null offsets let the gradient shaders space the
        // stops evenly.
        this.colors = colors;
        this.offsets = offsets;
        solid = null;
        shaderDirty = true;
        invalidateSelf();
    }

    /** Returns a copy of the gradient color stops, or null when this drawable is solid. */
    public int[] getColors() {
        return colors != null ? colors.clone() : null;
    }

    /** Sets the linear-gradient orientation. */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        shaderDirty = true;
        invalidateSelf();
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /** Sets the gradient type. */
    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
        shaderDirty = true;
        invalidateSelf();
    }

    public int getGradientType() {
        return gradientType;
    }

    /** Sets the gradient radius, in dimension units or a fraction of the smaller bounds side. */
    public void setGradientRadius(float gradientRadius) {
        this.gradientRadius = gradientRadius;
        shaderDirty = true;
        invalidateSelf();
    }

    public float getGradientRadius() {
        return gradientRadius;
    }

    /**
     * Sets the gradient center as fractions of the bounds, (0,0) at the top-left and (1,1) at
     * the bottom-right.
     */
    public void setGradientCenter(float x, float y) {
        centerX = x;
        centerY = y;
        shaderDirty = true;
        invalidateSelf();
    }

    public float getGradientCenterX() {
        return centerX;
    }

    public float getGradientCenterY() {
        return centerY;
    }

    /** Rounds every corner by the given radius. */
    public void setCornerRadius(float radius) {
        // Negative radii clamp to 0, and clearing radii makes this uniform radius the one draw
        // uses.
        this.radius = Math.max(0, radius);
        radii = null;
        invalidateSelf();
    }

    public float getCornerRadius() {
        return radius;
    }

    /** Sets the eight per-corner radii as x,y pairs in top-left, top-right, bottom-right, bottom-left order. */
    public void setCornerRadii(float[] radii) {
        // The array is cloned so later caller edits don't change the corners. Passing null also
        // zeroes the uniform radius, leaving square corners.
        this.radii = radii != null ? radii.clone() : null;
        if (radii == null) {
            radius = 0;
        }
        invalidateSelf();
    }

    public float[] getCornerRadii() {
        return radii != null ? radii.clone() : null;
    }

    /** Sets a solid stroke. */
    public void setStroke(int width, int color) {
        setStroke(width, color, 0, 0);
    }

    /** Sets a stroke using the list's color for the current state. */
    public void setStroke(int width, ColorStateList colors) {
        // The list is resolved once for the current state with 0 as fallback; strokeColors, which
        // onStateChange reads, is not updated here.
        setStroke(width, colors.getColorForState(getState(), 0));
    }

    /** Sets a solid stroke with an optional dash pattern. */
    public void setStroke(int width, int color, float dashWidth, float dashGap) {
        // The paint is created lazily, so the stroke stays null until the first call.
        if (stroke == null) {
            stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
        }
        stroke.setStrokeWidth(width);
        stroke.setColor(color);
        // A positive dash width installs an on/off interval of dashWidth then dashGap starting at
        // phase 0; otherwise any previous dash effect is removed.
        stroke.setPathEffect(dashWidth > 0 ? new DashPathEffect(new float[] {dashWidth, dashGap}, 0) : null);
        // Stroke width changes the inset rectangle that draw passes to gradient, so the shader
        // geometry must be rebuilt.
        shaderDirty = true;
        invalidateSelf();
    }

    /**
     * Builds the fill shader for the inset bounds. It returns null with fewer than two stops, in
     * which case draw fills with the cached base color instead.
     */
    private Shader gradient(RectF bounds) {
        if (colors == null || colors.length < 2) {
            return null;
        }
        switch (gradientType) {
            case RADIAL_GRADIENT:
                // Fractional radii scale by the smaller side; for example, 0.5 on 200x100 gives
                // 50, while 40 stays 40. The 0.001 floor keeps the radius positive, which
                // RadialGradient requires.
                final float radius = gradientRadius < 1
                        ? gradientRadius * Math.min(bounds.width(), bounds.height()) : gradientRadius;
                return new RadialGradient(
                        bounds.left + centerX * bounds.width(),
                        bounds.top + centerY * bounds.height(),
                        Math.max(radius, 0.001f), colors, offsets, Shader.TileMode.CLAMP);
            case SWEEP_GRADIENT:
                return new SweepGradient(
                        bounds.left + centerX * bounds.width(),
                        bounds.top + centerY * bounds.height(), colors, offsets);
            default:
                float x0;
                float y0;
                float x1;
                float y1;
                // Endpoints run between bounds edges; for example, TL_BR goes from (left, top) to
                // (right, bottom), and the horizontal and vertical orientations keep the other
                // coordinate on the top or left edge.
                switch (orientation) {
                    case TOP_BOTTOM:
                        x0 = bounds.left;
                        y0 = bounds.top;
                        x1 = bounds.left;
                        y1 = bounds.bottom;
                        break;
                    case TR_BL:
                        x0 = bounds.right;
                        y0 = bounds.top;
                        x1 = bounds.left;
                        y1 = bounds.bottom;
                        break;
                    case RIGHT_LEFT:
                        x0 = bounds.right;
                        y0 = bounds.top;
                        x1 = bounds.left;
                        y1 = bounds.top;
                        break;
                    case BR_TL:
                        x0 = bounds.right;
                        y0 = bounds.bottom;
                        x1 = bounds.left;
                        y1 = bounds.top;
                        break;
                    case BOTTOM_TOP:
                        x0 = bounds.left;
                        y0 = bounds.bottom;
                        x1 = bounds.left;
                        y1 = bounds.top;
                        break;
                    case BL_TR:
                        x0 = bounds.left;
                        y0 = bounds.bottom;
                        x1 = bounds.right;
                        y1 = bounds.top;
                        break;
                    case LEFT_RIGHT:
                        x0 = bounds.left;
                        y0 = bounds.top;
                        x1 = bounds.right;
                        y1 = bounds.top;
                        break;
                    case TL_BR:
                        x0 = bounds.left;
                        y0 = bounds.top;
                        x1 = bounds.right;
                        y1 = bounds.bottom;
                        break;
                    default:
                        x0 = bounds.left;
                        y0 = bounds.top;
                        x1 = bounds.left;
                        y1 = bounds.bottom;
                        break;
                }
                return new LinearGradient(x0, y0, x1, y1, colors, offsets, Shader.TileMode.CLAMP);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Shaders bake in absolute coordinates, so new bounds force a rebuild on the next draw.
        shaderDirty = true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean dirty = false;
        // The stroke color is updated directly on its paint, and a redraw is requested only if the
        // color actually changed.
        if (strokeColors != null && strokeColors.isStateful() && stroke != null) {
            final int c = strokeColors.getColorForState(state, strokeColors.getDefaultColor());
            if (c != stroke.getColor()) {
                stroke.setColor(c);
                dirty = true;
            }
        }
        // A stateful solid color is re-resolved by draw through the shader flag, so this reports a
        // change even when the new state maps to the same color.
        if (solid != null && solid.isStateful()) {
            shaderDirty = true;
            return true;
        }
        return dirty;
    }

    @Override
    public boolean isStateful() {
        return (solid != null && solid.isStateful())
                || (strokeColors != null && strokeColors.isStateful());
    }

    @Override
    public void draw(Canvas canvas) {
        // Insetting by half the stroke width keeps the centered stroke inside the bounds; for
        // example, width 4 on 0..100 bounds draws on 2..98.
        final float inset = stroke != null ? stroke.getStrokeWidth() / 2 : 0;
        rect.set(getBounds());
        rect.inset(inset, inset);

        if (shaderDirty) {
            fill.setShader(gradient(rect));
            // A solid fill uses its color for the current state. A single stop, which gradient
            // rejects, is used as a flat color. Two or more stops use opaque black so that only
            // the alpha below modulates the shader. No colors at all gives transparent.
            baseColor = solid != null ? solid.getColorForState(getState(), 0)
                    : colors != null && colors.length != 0
                    ? (colors.length == 1 ? colors[0] : 0xFF000000) : 0;
            shaderDirty = false;
        }
        fill.setColor(baseColor);
        // setColor reset the paint alpha, so this must follow it: the color's alpha is scaled by
        // the drawable alpha. For example, 0x80 color alpha with alpha 128 gives 64.
        fill.setAlpha((baseColor >>> 24) * alpha / 255);
        fill.setColorFilter(filter);
        if (stroke != null) {
            stroke.setColorFilter(filter);
        }

        // Without a shader, a fill whose final alpha is 0 would paint nothing, so the fill call is
        // skipped.
        final boolean filled = fill.getShader() != null || (fill.getColor() >>> 24) != 0;
        switch (shape) {
            case OVAL:
                if (filled) {
                    canvas.drawOval(rect, fill);
                }
                if (stroke != null) {
                    canvas.drawOval(rect, stroke);
                }
                break;
            case LINE:
                if (stroke != null) {
                    // A line has no body: it is drawn only with the stroke, across the inset rect
                    // at its vertical center, and nothing appears without a stroke.
                    canvas.drawLine(rect.left, rect.centerY(), rect.right, rect.centerY(), stroke);
                }
                break;
            case RING:
                // The ring fits the smaller side, and its hole is a third of that radius; for
                // example, 90x60 gives an outer radius of 30 and a hole of 10. Opposite circle
                // directions leave the hole unfilled under the path's default winding fill rule.
                final float outer = Math.min(rect.width(), rect.height()) / 2;
                final float hole = outer / 3;
                path.reset();
                path.addCircle(rect.centerX(), rect.centerY(), outer, Path.Direction.CW);
                path.addCircle(rect.centerX(), rect.centerY(), hole, Path.Direction.CCW);
                if (filled) {
                    canvas.drawPath(path, fill);
                }
                if (stroke != null) {
                    canvas.drawPath(path, stroke);
                }
                break;
            default:
                if (radii != null) {
                    path.reset();
                    path.addRoundRect(rect, radii, Path.Direction.CW);
                    if (filled) {
                        canvas.drawPath(path, fill);
                    }
                    if (stroke != null) {
                        canvas.drawPath(path, stroke);
                    }
                } else if (radius > 0) {
                    // The radius is capped at half the smaller side, so an oversized radius yields
                    // a pill shape; for example, radius 50 on 80x40 gives 20.
                    final float r = Math.min(radius, Math.min(rect.width(), rect.height()) / 2);
                    if (filled) {
                        canvas.drawRoundRect(rect, r, r, fill);
                    }
                    if (stroke != null) {
                        canvas.drawRoundRect(rect, r, r, stroke);
                    }
                } else {
                    if (filled) {
                        canvas.drawRect(rect, fill);
                    }
                    if (stroke != null) {
                        canvas.drawRect(rect, stroke);
                    }
                }
                break;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Applied only to the fill paint in draw and to the outline alpha; the stroke paint's
        // alpha is not changed here.
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        this.filter = filter;
        invalidateSelf();
    }

    @Override
    public ColorFilter getColorFilter() {
        return filter;
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the colors, so callers never treat this drawable as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void getOutline(Outline outline) {
        final Rect bounds = getBounds();
        if (shape == OVAL) {
            outline.setOval(bounds);
        } else {
            // Per-corner radii are not described in the outline: the rectangle gets corner radius
            // 0 then, and line and ring shapes also get a rectangle outline.
            outline.setRoundRect(bounds, radii == null ? radius : 0);
        }
        // Maps the 0..255 alpha to 0..1, so 128 becomes about 0.5.
        outline.setAlpha(alpha / 255.0f);
    }
}
