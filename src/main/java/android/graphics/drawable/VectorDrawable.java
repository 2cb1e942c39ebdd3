/*
 * Inflates a tree of groups, paths and clip paths from vector XML and draws it, scaling the
 * viewport coordinate space of the path data to the drawable bounds. inflate reads the root
 * attributes and then calls inflateGroup, which recurses into nested groups, builds VPath nodes
 * and turns path-data strings into Path objects through parsePath, command and arc. Fill and
 * stroke values become either color state lists or gradient shaders, and named nodes are recorded
 * in targets. State changes re-resolve per-path colors and the tint filter. draw walks the same
 * tree, applying group transforms, clip paths, trimming and two shared paints.
 */
package android.graphics.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Drawable that renders static vector graphics described by a root
 * <vector> element with nested groups, paths and clip paths.
 */
public class VectorDrawable extends Drawable {

    /**
     * Attributes for the root vector element
     */
    private static final int[] VECTOR_ATTRS = {
            0x1010159, // width
            0x1010155, // height
            0x1010402, // viewportWidth
            0x1010403, // viewportHeight
            0x1010121, // tint
            0x101031f, // alpha
            0x10103ea  // autoMirrored
    };

    /**
     * Attributes for the group element
     */
    private static final int[] GROUP_ATTRS = {
            0x1010003, // name
            0x1010326, // rotation
            0x10101b5, // pivotX
            0x10101b6, // pivotY
            0x1010324, // scaleX
            0x1010325, // scaleY
            0x101045a, // translateX
            0x101045b, // translateY
    };

    /**
     * Attributes for the path element
     */
    private static final int[] PATH_ATTRS = {
            0x1010003, // name
            0x1010405, // pathData
            0x1010404, // fillColor
            0x1010406, // strokeColor
            0x1010407, // strokeWidth
            0x1010408, // trimPathStart
            0x1010409, // trimPathEnd
            0x101040a, // trimPathOffset
            0x101040b, // strokeLineCap
            0x101040c, // strokeLineJoin
            0x101040d, // strokeMiterLimit
            0x10104cb, // strokeAlpha
            0x10104cc, // fillAlpha
            0x101051e, // fillType
    };
    /**
     * These are positions in PATH_ATTRS, so reordering the array means updating them.
     */
    private static final int P_NAME = 0;
    private static final int P_DATA = 1;
    private static final int P_FILL = 2;
    private static final int P_STROKE = 3;
    private static final int P_STROKE_WIDTH = 4;
    private static final int P_TRIM_START = 5;
    private static final int P_TRIM_END = 6;
    private static final int P_TRIM_OFFSET = 7;
    private static final int P_CAP = 8;
    private static final int P_JOIN = 9;
    private static final int P_MITER = 10;
    private static final int P_STROKE_ALPHA = 11;
    private static final int P_FILL_ALPHA = 12;
    private static final int P_FILL_TYPE = 13;

    /**
     * Attributes for the clip-path element
     */
    private static final int[] CLIP_ATTRS = {
            0x1010003, // name
            0x1010405, // pathData
    };

    /**
     * Stays -1 until inflate reads the XML, so a drawable created in code reports -1 from
     * getIntrinsicWidth and getIntrinsicHeight.
     */
    private int width = -1;
    private int height = -1;
    /**
     * Size of the coordinate space the path data is written in; draw scales by bounds size divided
     * by this. It is 0 until inflate, and draw returns early on 0.
     */
    private float viewportWidth;
    private float viewportHeight;
    /**
     * Multiplied by getAlpha()/255 in draw and passed down the tree as the alpha applied to every
     * fill and stroke.
     */
    private float rootAlpha = 1;
    private boolean autoMirrored;

    /**
     * Unnamed root of the drawing tree; its transform fields keep their defaults, so it adds no
     * transform of its own.
     */
    private final Group root = new Group();

    /**
     * Maps element names to their Group or VPath node. Because HashMap.put replaces, a later
     * element with a repeated name hides the earlier one.
     */
    final HashMap<String, Object> targets = new HashMap<>();

    // Color Filter
    private ColorFilter filter;

    // Color Tint
    private ColorStateList tint;
    /**
     * Only used to build tintFilter; setting it to null turns tinting off in updateTint.
     */
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    /**
     * Cached filter for the tint color at the current state; draw uses it only when no explicit
     * color filter is set.
     */
    private PorterDuffColorFilter tintFilter;

    /**
     * One fill paint and one stroke paint are shared by all paths. drawGroup resets shader, color,
     * alpha and filter before each draw so one path's settings do not carry over to the next.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Constructor used when inflating in code.
     */
    public VectorDrawable() {
        // The stroke paint's style is set only here, so every drawPath call with strokePaint
        // outlines rather than fills.
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Tree node whose children are Group or VPath objects; the drawing and color code casts any
     * non-Group child to VPath. It scales and rotates around the pivot and then translates.
     */
    private static final class Group {
        final ArrayList<Object> children = new ArrayList<>();
        float rotation;
        float pivotX;
        float pivotY;
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        float translateX;
        float translateY;
        String name;
    }

    /**
     * Holds one drawable path, or a clip path when clip is true. The color lists are the inflated
     * source, and fillColor and strokeColor hold the ARGB resolved for the current state by
     * updateColors.
     */
    private static final class VPath {
        final Path path = new Path();
        String name;
        int strokeColor;
        int fillColor;
        ColorStateList fillColors;
        ColorStateList strokeColors;
        Paint.Cap cap = Paint.Cap.BUTT;
        Paint.Join join = Paint.Join.MITER;
        float fillAlpha = 1;
        float strokeAlpha = 1;
        float strokeWidth;
        float trimStart;
        float trimEnd = 1;
        float trimOffset;
        float miter = 4;
        /**
         * Reused buffer for the trimmed output, so repeated draws of a trimmed path do not
         * allocate a new Path.
         */
        Path trimmed;
        Shader strokeShader, fillShader;
        Path.FillType fillType = Path.FillType.WINDING;
        boolean clip;

        /**
         * Returns the untouched path when no trimming is set; otherwise it copies the selected
         * fraction of the path's length into trimmed. Example: trimStart 0.25, trimEnd 1, offset
         * 0.5 give start 0.75 and end 0.5, so the copy wraps around the path's end.
         */
        Path render() {
            if (trimStart == 0 && trimEnd == 1) {
                return path;
            }

            if (trimmed == null) {
                trimmed = new Path();
            } else {
                trimmed.reset();
            }

            // Apply the offset to the start and end values and wrap them modulo 1.
            float start = (trimStart + trimOffset) % 1f;
            // With trimEnd 1 and offset 0 this would be 0, but that case already returned the raw
            // path above.
            float end = (trimEnd + trimOffset) % 1f;

            // Return an empty path if the trimmed range is not positive.
            if (trimEnd - trimStart <= 0) {
                return trimmed;
            }

            PathMeasure measure = new PathMeasure(path, false);
            float length = measure.getLength();
            // Distances along the contour. Example: length 100, start 0.75, end 0.5 give ds 75 and
            // de 50.
            float ds = start * length, de = end * length;
            // When the wrapped start lies past the end, the range crosses the path's end, so it is
            // copied in two pieces: from ds to the end, then from 0 to de.
            if (ds > de) {
                measure.getSegment(ds, length, trimmed, true);
                measure.getSegment(0, de, trimmed, true);
            } else {
                measure.getSegment(ds, de, trimmed, true);
            }
            trimmed.rLineTo(0,0);
            // A fresh or reset Path has the default fill type, so the path's own rule is copied
            // onto the trimmed result.
            trimmed.setFillType(fillType);
            return trimmed;
        }
    }

    /**
     * Handles given XML parsing and theme attribute inflation for this vector.
     *
     * @param res the resources against which to resolve attributes
     * @param parser the XML parser from which to inflate this vector
     * @param attrs the collection of attributes to apply for this vector
     * @param theme the source <code>Theme</code>'s attributes
     *
     * @throws XmlPullParserException if something goes wrong with the parser
     * @throws IOException if something goes wrong with reading the XML file
     */
    @Override
    public void inflate(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        super.inflate(res, parser, attrs, theme);

        // Values are read by position in VECTOR_ATTRS, so index 0 is width, index 1 is height, and
        // so on down the array.
        TypedArray array = DrawableXml.obtain(res, theme, attrs, VECTOR_ATTRS);
        try {
            width = array.getDimensionPixelSize(0, -1);
            height = array.getDimensionPixelSize(1, -1);
            viewportWidth = array.getFloat(2, 0);
            viewportHeight = array.getFloat(3, 0);
            // tint is only replaced when the XML gives one, so a tint list set before inflate
            // survives an XML without a tint.
            if (array.hasValue(4)) {
                tint = array.getColorStateList(4);
            }
            rootAlpha = array.getFloat(5, 1);
            autoMirrored = array.getBoolean(6, false);
        } finally {
            array.recycle();
        }

        // Both checks run after the array is recycled. A missing viewport is reported before a
        // missing size, and either error stops inflation before any children are read.
        if (viewportWidth <= 0 || viewportHeight <= 0) {
            throw new XmlPullParserException(parser.getPositionDescription() +
                    "<vector> tag requires viewportWidth and viewportHeight > 0");
        } else if (width <= 0 || height <= 0) {
            throw new XmlPullParserException(parser.getPositionDescription() +
                    "<vector> tag requires width and height > 0");
        }

        // Consumes all children of the vector element into root, registering named nodes in
        // targets along the way.
        inflateGroup(root, res, parser, attrs, theme);

        // Runs after the tree is built because updateColors walks it; this gives every path its
        // state-resolved colors before the first draw.
        updateTint();
        updateColors(getState());
    }

    private void inflateGroup(Group group, Resources resources,
                              XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        // The depth of the element being filled is the loop bound handed to DrawableXml.child on
        // each pass.
        int depth = parser.getDepth();

        while (DrawableXml.child(parser, depth)) {
            switch (parser.getName()) {
                case "group":
                    Group newGroup = new Group();
                    TypedArray array = DrawableXml.obtain(resources, theme, attrs, GROUP_ATTRS);
                    try {
                        newGroup.name = array.getString(0);
                        newGroup.rotation = array.getFloat(1, 0);
                        newGroup.pivotX = array.getFloat(2, 0);
                        newGroup.pivotY = array.getFloat(3, 0);
                        // Scale defaults to 1 and the rest to 0, so a group with no attributes
                        // adds an identity transform.
                        newGroup.scaleX = array.getFloat(4, 1);
                        newGroup.scaleY = array.getFloat(5, 1);
                        newGroup.translateX = array.getFloat(6, 0);
                        newGroup.translateY = array.getFloat(7, 0);
                    } finally {
                        array.recycle();
                    }
                    if (newGroup.name != null) {
                        targets.put(newGroup.name, newGroup);
                    }
                    // The child is added before recursing, so children keep document order, and
                    // that order sets both paint order and which clip paths affect which siblings.
                    group.children.add(newGroup);
                    // The recursive call reads this group's nested elements itself, so no skip
                    // follows it, unlike the path and clip-path cases.
                    inflateGroup(newGroup, resources, parser, attrs, theme);
                    break;
                case "path":
                    VPath vPath = inflatePath(resources, attrs, theme);
                    group.children.add(vPath);
                    // Any content nested inside a path element is skipped unread.
                    DrawableXml.skip(parser);
                    break;
                // Clip paths read only name and path data; their color lists stay null, so
                // updateColors resolves them to 0 and drawGroup uses them only to clip.
                case "clip-path":
                    VPath clip = new VPath();
                    clip.clip = true;
                    array = DrawableXml.obtain(resources, theme, attrs, CLIP_ATTRS);
                    try {
                        clip.name = array.getString(0);
                        String data = array.getString(1);
                        if (data != null) {
                            parsePath(data, clip.path);
                        }
                    } finally {
                        array.recycle();
                    }
                    if (clip.name != null) {
                        targets.put(clip.name, clip);
                    }
                    group.children.add(clip);
                    DrawableXml.skip(parser);
                    break;

                default:
                    // Unknown elements and everything inside them are skipped.
                    DrawableXml.skip(parser);
            }
        }
    }

    /**
     * Builds one VPath from the attributes of the current path element, indexed by the P_
     * constants, and registers it in targets when it has a name.
     */
    private VPath inflatePath(Resources resources, AttributeSet attrs, Resources.Theme theme) {
        VPath path = new VPath();
        TypedArray array = DrawableXml.obtain(resources, theme, attrs, PATH_ATTRS);
        try {
            path.name = array.getString(P_NAME);

            String pathString = array.getString(P_DATA);
            if (pathString != null) {
                parsePath(pathString, path.path);
            }

            // color returns null, a Shader or a ColorStateList. Null reaches the else branch and
            // leaves fillColors null, so the path has no fill.
            Object obj = color(resources, theme, array, P_FILL);
            if (obj instanceof Shader) {
                path.fillShader = (Shader) obj;
            } else {
                path.fillColors = (ColorStateList) obj;
            }

            obj = color(resources, theme, array, P_STROKE);
            if (obj instanceof Shader) {
                path.strokeShader = (Shader) obj;
            } else {
                path.strokeColors = (ColorStateList) obj;
            }

            // With the default width of 0, drawGroup never strokes the path, even if a stroke
            // color is set.
            path.strokeWidth = array.getFloat(P_STROKE_WIDTH, 0);
            path.trimStart = array.getFloat(P_TRIM_START, 0);
            path.trimEnd = array.getFloat(P_TRIM_END, 1);
            path.trimOffset = array.getFloat(P_TRIM_OFFSET, 0);

            // 1 maps to round and 2 to square; 0 and any other value fall back to butt.
            int cap = array.getInt(P_CAP, 0 /* butt */);
            path.cap = cap == 1 /* round */ ? Paint.Cap.ROUND
                                : cap == 2 /* square */ ? Paint.Cap.SQUARE
                                                        : Paint.Cap.BUTT;

            int join = array.getInt(P_JOIN, 0 /* miter */);
            // 1 maps to round and 2 to bevel; 0 and any other value fall back to miter.
            path.join = join == 1 /* round */ ? Paint.Join.ROUND
                                : join == 2 /* bevel */ ? Paint.Join.BEVEL
                                                        : Paint.Join.MITER;
            path.miter = array.getFloat(P_MITER, 4);

            path.strokeAlpha = array.getFloat(P_STROKE_ALPHA, 1);
            path.fillAlpha = array.getFloat(P_FILL_ALPHA, 1);
            // Only 1 selects even-odd; every other value gives winding.
            path.fillType = array.getInt(P_FILL_TYPE, 0 /* winding */) == 1 /* even-odd */
                    ? Path.FillType.EVEN_ODD : Path.FillType.WINDING;
            // Set on the source path because render returns that same object when no trimming
            // applies.
            path.path.setFillType(path.fillType);

        } finally {
            array.recycle();
        }
        if (path.name != null) {
            targets.put(path.name, path);
        }
        return path;
    }

    /**
     * Tries each form in turn: no value gives null, an inline color int gives a one-color state
     * list, and a reference to an XML resource whose root is gradient gives a Shader. Anything
     * else, such as a selector file or a failed gradient parse, falls back to getColorStateList,
     * and a failure there returns null.
     */
    private static Object color(Resources resources, Resources.Theme theme, TypedArray array, int index) {
        TypedValue value = array.peekValue(index);
        if (value == null || value.type == TypedValue.TYPE_NULL) {
            return null;
        } else if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                   value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return ColorStateList.valueOf(value.data);
        } else if (value.resourceId != 0 &&
                   value.string != null && value.string.toString().endsWith(".xml")) {
            // try-with-resources closes the resource parser on every exit, including the early
            // return of the shader.
            try (XmlResourceParser parser = resources.getXml(value.resourceId)) {
                int event;
                while ((event = parser.next()) != XmlPullParser.START_TAG &&
                        event != XmlPullParser.END_DOCUMENT) {
                    // Advance to the first start tag
                }
                if (event == XmlPullParser.START_TAG &&
                        parser.getName().equals("gradient")) {
                    // The attribute set wraps the same parser, so gradient reads attributes from
                    // whichever element the parser is on.
                    return gradient(resources, theme, parser, Xml.asAttributeSet(parser));
                }
            } catch (XmlPullParserException | IOException | RuntimeException ignored) {
            }
        }
        try {
            return array.getColorStateList(index);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * <gradient> tag
     */
    private static final int[] GRADIENT_ATTRS = {
            0x101019d, // startColor
            0x101020b, // centerColor
            0x101019e, // endColor
            0x10101a1, // type
            0x1010510, // startX
            0x1010511, // startY
            0x1010512, // endX
            0x1010513, // endY
            0x10101a2, // centerX
            0x10101a3, // centerY
            0x10101a4, // gradientRadius
            0x1010201, // tileMode
    };

    /**
     * Inflate an <gradient> element
     */
    private static Shader gradient(Resources resources, Resources.Theme theme, XmlPullParser parser,
                                   AttributeSet attrs) throws XmlPullParserException, IOException {
        // Reads the gradient element's attributes by position in GRADIENT_ATTRS, then collects
        // item children, then picks colors and builds a sweep, radial or linear shader.
        int startColor, endColor, type, tileMode;
        Integer centerColor = null;
        float startX, startY, endX, endY, centerX, centerY, gradientRadius;
        TypedArray array = DrawableXml.obtain(resources, theme, attrs, GRADIENT_ATTRS);
        try {
            startColor = array.getColor(0, 0);
            // centerColor stays null when absent, which selects the two-color form below instead
            // of the three-color one.
            if (array.hasValue(1)) {
                centerColor = array.getColor(1, 0);
            }
            endColor = array.getColor(2, 0);
            type = array.getInt(3, 0);
            startX = array.getFloat(4, 0);
            startY = array.getFloat(5, 0);
            endX = array.getFloat(6, 0);
            endY = array.getFloat(7, 0);
            centerX = array.getFloat(8, 0);
            centerY = array.getFloat(9, 0);
            gradientRadius = array.getFloat(10, 0);
            tileMode = array.getInt(11, 0);
        } finally {
            array.recycle();
        }

        ArrayList<int[]> items = new ArrayList<>();
        ArrayList<Float> positions = new ArrayList<>();

        int depth = parser.getDepth();

        while (DrawableXml.child(parser, depth)) {
            if (parser.getName().equals("item")) {
                array = DrawableXml.obtain(resources, theme, attrs, GRADIENT_ITEM_ATTRS);
                try {
                    // Each item contributes one color and one offset; the one-element arrays are
                    // unwrapped when the final color array is built.
                    items.add(new int[]{array.getColor(0, 0)});
                    positions.add(array.getFloat(1, 0));
                } finally {
                    array.recycle();
                }
            }
            // Called for every child, item or not, so nested content is passed over and the loop
            // moves on to the next sibling.
            DrawableXml.skip(parser);
        }

        int color[];
        float[] posita = null;
        // Item children take precedence; start, center and end colors are used only when there are
        // none.
        if (!items.isEmpty()) {
            color = new int[items.size()];
            posita = new float[items.size()];
            for (int j = 0; j < color.length; j++) {
                color[j] = items.get(j)[0];
                posita[j] = positions.get(j);
            }
            if (color.length == 1) {
                // Gradient shaders need at least two colors, so one item becomes two copies of its
                // color.
                color = new int[] {color[0], color[0]};
            }
            // Lengths differ only after the duplication above (1 offset against 2 colors).
            // Dropping the offsets makes the shader space the colors evenly.
            if (posita.length != color.length) {
                posita = null;
            }
        } else {
            // posita stays null here, so start, center and end colors are spread evenly.
            color = centerColor != null
                    ? new int[]{startColor, centerColor, endColor}
                    : new int[]{startColor, endColor};
        }

        // 1 maps to repeat and 2 to mirror; 0 and any other value clamp.
        Shader.TileMode tile = tileMode == 1  ? Shader.TileMode.REPEAT
                             : tileMode == 2  ? Shader.TileMode.MIRROR
                                              : Shader.TileMode.CLAMP;

        Shader shader;
        switch (type) {
            case 2: // sweep
                // A sweep gradient takes only the center; start and end points, radius and tile
                // mode are not used.
                shader = new SweepGradient(centerX, centerY, color, posita);
                break;
            case 1: // radial
                shader = new RadialGradient(centerX, centerY,
                        Math.max(gradientRadius, 0.001f), color, posita, tile);
                break;
            default: // linear
                shader = new LinearGradient(startX, startY, endX, endY, color, posita, tile);
        }

        return shader;
    }

    /**
     * <item> tag
     */
    private static final int[] GRADIENT_ITEM_ATTRS = {
            0x10101a5, // color
            0x1010514, // offset
    };

    private boolean updateColors(int[] state) {
        return updateColors(root, state);
    }

    /**
     * Walks the tree depth first and stores each path's color for the given state, using the
     * list's default color when no state matches and 0 when there is no list. It returns true if
     * any stored fill or stroke value changed.
     */
    private static boolean updateColors(Group group, int[] state) {
        boolean changed = false;

        for (Object child : group.children) {
            if (child instanceof Group) {
                Group g = (Group) child;
                changed |= updateColors(g, state);
                continue;
            }

            VPath path = (VPath) child;
            int fill = path.fillColors != null
                    ? path.fillColors.getColorForState(state, path.fillColors.getDefaultColor())
                    : 0;
            int stroke = path.strokeColors != null
                    ? path.strokeColors.getColorForState(state, path.strokeColors.getDefaultColor())
                    : 0;
            changed |= fill != path.fillColor || stroke != path.strokeColor;
            path.fillColor = fill;
            path.strokeColor = stroke;
        }

        return changed;
    }

    /**
     * Builds a new filter object whenever tint and tintMode are both set, and the return compares
     * object identity, so it is true in that case even when the color is the same.
     */
    private boolean updateTint() {
        PorterDuffColorFilter oldTintFilter = tintFilter;
        tintFilter = tint != null && tintMode != null
                   ? new PorterDuffColorFilter(tint.getColorForState(getState(),
                                               tint.getDefaultColor()), tintMode)
                   : null;
        return tintFilter != oldTintFilter;
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        // Rebuilds the cached filter for the current state before asking for a redraw.
        updateTint();
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        updateTint();
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // True when the tint or any path's fill or stroke list depends on state; stateful stops at
        // the first match.
        return (tint != null && tint.isStateful()) || stateful(root);
    }

    private static boolean stateful(Group group) {
        for (Object child : group.children) {
            if (child instanceof Group) {
                Group g = (Group) child;
                if (stateful(g)) {
                    return true;
                }
                continue;
            }

            VPath path = (VPath) child;
            if ((path.fillColors != null && path.fillColors.isStateful()) ||
                    (path.strokeColors != null && path.strokeColors.isStateful())) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Path colors are always re-resolved. The tint filter is rebuilt only when the tint varies
        // by state, and the combined flag tells the caller whether a redraw is needed.
        boolean changed = updateColors(state);
        if (tint != null && tint.isStateful()) {
            changed |= updateTint();
        }
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Nothing is drawn for empty bounds or before a valid viewport has been inflated.
        if (bounds.width() <= 0 || bounds.height() <= 0 ||
                viewportWidth <= 0 || viewportHeight <= 0)
            return;

        // An explicit color filter replaces the tint filter; the two are never combined.
        ColorFilter colorFilter = filter != null ? filter : tintFilter;

        // Saving here and restoring to the count at the end undoes the bounds clip and all
        // transforms, including any left by the tree.
        int count = canvas.save();
        canvas.clipRect(bounds);
        canvas.translate(bounds.left, bounds.top);

        boolean autoMirror = autoMirrored && getLayoutDirection() == 1 /* right-to-left */;
        if (autoMirror) {
            // Translating by the width and then flipping x maps x to width minus x, mirroring the
            // image inside the bounds.
            canvas.translate(bounds.width(), 0);
            canvas.scale(-1, 1);
        }
        // Maps viewport units to pixels. Example: 48x48 bounds with a 24x24 viewport give scale 2,
        // so the point (12,12) lands at (24,24) past the bounds origin.
        canvas.scale(bounds.width() / viewportWidth, bounds.height() / viewportHeight);
        // Example: rootAlpha 0.5 with drawable alpha 128 gives about 0.25, which later scales each
        // paint alpha.
        drawGroup(canvas, root, colorFilter, rootAlpha * (getAlpha() / 255f));

        canvas.restoreToCount(count);
    }

    /**
     * Applies the group transform inside its own save, draws children in order, then restores, so
     * the transform and any clips stay inside this group.
     */
    private void drawGroup(Canvas canvas, Group group, ColorFilter colorFilter, float alpha) {
        int count = canvas.save();
        // Together with the next three steps this scales and rotates around the pivot and then
        // translates. Example: pivot (12,12) and rotation 90 turn the content a quarter turn about
        // (12,12).
        canvas.translate(group.translateX + group.pivotX, + group.translateY + group.pivotY);
        canvas.rotate(group.rotation);
        canvas.scale(group.scaleX, group.scaleY);
        canvas.translate(-group.pivotX, -group.pivotY);

        for (Object child : group.children) {
            if (child instanceof Group) {
                Group g = (Group) child;
                drawGroup(canvas, g, colorFilter, alpha);
                continue;
            }

            VPath path = (VPath) child;
            if (path.clip) {
                // The clip uses the untrimmed path and stays in force for the siblings after it
                // and their subtrees until this group's restore.
                canvas.clipPath(path.path);
                continue;
            }

            Path compiled = path.render();

            // Colors
            if (path.fillShader != null || path.fillColor >>> 24 != 0) {
                fillPaint.setShader(path.fillShader);
                // With a shader the paint color is opaque black so the shader's own colors show,
                // and fillAlpha and alpha still scale the result.
                fillPaint.setColor(path.fillShader != null ? 0xff000000 : path.fillColor);
                // Example: color alpha 128, fillAlpha 0.5 and alpha 1 give round(64.0) = 64.
                fillPaint.setAlpha(Math.round(fillPaint.getAlpha() * path.fillAlpha * alpha));
                // A null colorFilter clears any filter left on the shared paint by an earlier
                // path.
                fillPaint.setColorFilter(colorFilter);
                compiled.setFillType(path.fillType);
                canvas.drawPath(compiled, fillPaint);
            }

            // Stroke width, cap, join and miter are set on every stroked path because the stroke
            // paint is shared.
            if (path.strokeWidth > 0) {
                if (path.strokeShader != null || path.strokeColor >>> 24 != 0) {
                    strokePaint.setShader(path.strokeShader);
                    strokePaint.setColor(path.strokeShader != null ? 0xff000000 : path.strokeColor);
                    strokePaint.setAlpha(Math.round(strokePaint.getAlpha() * path.strokeAlpha * alpha));
                    strokePaint.setColorFilter(colorFilter);
                    strokePaint.setStrokeWidth(path.strokeWidth);
                    strokePaint.setStrokeCap(path.cap);
                    strokePaint.setStrokeJoin(path.join);
                    strokePaint.setStrokeMiter(path.miter);
                    canvas.drawPath(compiled, strokePaint);
                }
            }
        }

        canvas.restoreToCount(count);
    }

    private int alpha = 0xFF;

    @Override
    public void setAlpha(int alpha) {
        // Redraws only when the value actually changes.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        filter = colorFilter;
        invalidateSelf();
    }

    @Override
    public ColorFilter getColorFilter() {
        return filter;
    }

    @Override
    public int getOpacity() {
        // Reported as translucent in every case, whatever the colors and alpha of the paths.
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
    public boolean isAutoMirrored() {
        return autoMirrored;
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        if (autoMirrored != mirrored) {
            autoMirrored = mirrored;
            invalidateSelf();
        }
    }

    @Override
    public Drawable mutate() {
        // Returns this same instance rather than a copy, so later tint, alpha or filter changes
        // act on this object itself.
        return this;
    }

    /**
     * Parses SVG path data into the given path.
     */
    static void parsePath(String value, Path path) {
        // current holds the pen position, the last control point and the subpath start as x,y
        // pairs, carried from one command to the next.
        float[] current = new float[6];
        // Starting as 'm' means a leading S or T finds no earlier curve to reflect.
        char previousCmd = 'm';
        int i = 0;
        int l = value.length();
        // Argument buffer for one command; it is doubled when full, so long argument runs are not
        // cut off.
        float[] data = new float[16];

        while (i < l) {
            char cmd = value.charAt(i);
            // Letters other than exponent markers start a command
            if (Character.isLetter(cmd) && cmd != 'e' && cmd != 'E') {
                int count = 0;
                int end = i + 1;

                // Arguments
                while (true) {
                    // Whitespace and separators
                    if (end < l && (value.charAt(end) == ' ' || value.charAt(end) == ',' || value.charAt(end) == '\n'
                            || value.charAt(end) == '\t' || value.charAt(end) == '\r')) {
                        ++end;
                        continue;
                    }
                    if (end >= l) {
                        break;
                    }
                    char next = value.charAt(end);
                    // A number may start with a sign, a dot or a digit; anything else ends this
                    // command's arguments.
                    if (next != '-' && next != '+' && next != '.' && !Character.isDigit(next)) {
                        break;
                    }
                    int begin = end;
                    boolean dot = false;
                    boolean exp = false;
                    if (next == '-' || next == '+') {
                        ++end;
                    }
                    // Accepts one dot before any exponent and one exponent with an optional sign.
                    // Example: "1.5.5" reads as "1.5", then ".5" as the next number.
                    while (end < l) {
                        next = value.charAt(end);
                        if (Character.isDigit(next)) {
                            ++end;
                        } else if (next == '.' && !dot && !exp) {
                            dot = true;
                            ++end;
                        } else if ((next == 'e' || next == 'E') && !exp) {
                            exp = true;
                            if (++end < l && (value.charAt(end) == '-' || value.charAt(end) == '+')) {
                                ++end;
                            }
                        } else {
                            break;
                        }
                    }

                    if (count == data.length) {
                        data = Arrays.copyOf(data, count * 2);
                    }
                    try {
                        // count is incremented before parseFloat runs, so a throw leaves it one
                        // too high.
                        data[count++] = Float.parseFloat(value.substring(begin, end));
                    } catch (NumberFormatException e) {
                        // Undoes that increment; end also moves one character further so a bad
                        // token such as a lone "-" cannot stall the loop.
                        --count;
                        ++end;
                    }

                    // Arc flags may be written without separators, e.g. "10" for two flags
                    if ((cmd == 'a' || cmd == 'A') && ((count - 1) % 7 == 3 || (count - 1) % 7 == 4)
                            && end - begin > 1) {
                        String token = value.substring(begin, end);
                        if (token.length() > 1 && (token.charAt(0) == '0' || token.charAt(0) == '1')
                                && Character.isDigit(token.charAt(1))) {
                            data[count - 1] = token.charAt(0) - '0';
                            end = begin + 1;
                        }
                    }
                }

                // The command gets every argument collected for it; previousCmd lets the next S or
                // T decide whether to reflect a control point.
                command(path, current, previousCmd, cmd, data, count);
                previousCmd = cmd;
                i = end;
            } else {
                i++;
            }
        }
    }

    /**
     * Unpacks the pen state, draws each full group of arguments for the command, then writes the
     * state back. incr is how many numbers one repetition of the command takes.
     */
    private static void command(Path path, float[] current,
                                char previousCmd, char cmd, float[] val, int count) {
        float currentX = current[0];
        float currentY = current[1];
        float ctrlPointX = current[2];
        float ctrlPointY = current[3];
        float currentSegmentStartX = current[4];
        float currentSegmentStartY = current[5];
        int incr;
        switch (cmd) {
        case 'a':
        case 'A':
            incr = 7;
            break;
        case 'c':
        case 'C':
            incr = 6;
            break;
        case 'h':
        case 'H':
        case 'v':
        case 'V':
            incr = 1;
            break;
        case 'm':
        case 'l':
        case 't':
        case 'M':
        case 'L':
        case 'T':
            incr = 2;
            break;
        case 's':
        case 'S':
        case 'q':
        case 'Q':
            incr = 4;
            break;
        case 'z':
        case 'Z':
            // Closing returns the pen and control point to the subpath start; the moveTo there
            // starts any following segment at that point.
            path.close();
            currentX = currentSegmentStartX;
            ctrlPointX = currentSegmentStartX;
            currentY = currentSegmentStartY;
            ctrlPointY = currentSegmentStartY;
            path.moveTo(currentX, currentY);
            incr = -1;
            break;

        default:
            incr = -1;
            break;
        }

        // For close and unknown letters the state is stored unchanged apart from the close
        // handling, and the arguments are ignored.
        if (incr < 0) {
            current[0] = currentX;
            current[1] = currentY;
            current[2] = ctrlPointX;
            current[3] = ctrlPointY;
            current[4] = currentSegmentStartX;
            current[5] = currentSegmentStartY;
            return;
        }

        // A drawing command with no numbers changes neither the path nor the state.
        if (count == 0 && incr > 0) {
            return;
        }

        // Only whole groups are drawn. Example: "L 1 2 3 4 5" draws lines to (1,2) and (3,4); the
        // lone 5 is ignored.
        for (int k = 0; k + incr <= count; k += incr) {
            switch (cmd) {
            case 'A':
            case 'a': {
                // Relative arcs offset only the end point; the radii, rotation and flags are used
                // as given.
                float endX = cmd == 'a' ? currentX + val[k + 5] : val[k + 5];
                float endY = cmd == 'a' ? currentY + val[k + 6] : val[k + 6];
                arc(path, currentX, currentY, endX, endY,
                    val[k], val[k + 1], val[k + 2], val[k + 3] != 0.0F, val[k + 4] != 0.0F);
                ctrlPointX = endX;
                currentX = endX;
                ctrlPointY = endY;
                currentY = endY;
                break;
            }
            case 'C':
                path.cubicTo(val[k], val[k + 1], val[k + 2], val[k + 3], val[k + 4], val[k + 5]);
                ctrlPointX = val[k + 2];
                ctrlPointY = val[k + 3];
                currentX = val[k + 4];
                currentY = val[k + 5];
                break;
            case 'H':
                currentX = val[k];
                path.lineTo(currentX, currentY);
                break;
            case 'L':
                currentX = val[k];
                currentY = val[k + 1];
                path.lineTo(currentX, currentY);
                break;
            case 'M':
                currentX = val[k];
                currentY = val[k + 1];
                // Pairs after the first in an M run draw lines; only the first pair moves the pen
                // and sets the subpath start used by close.
                if (k > 0) {
                    path.lineTo(currentX, currentY);
                } else {
                    path.moveTo(currentX, currentY);
                    currentSegmentStartX = currentX;
                    currentSegmentStartY = currentY;
                }
                break;
            case 'Q':
            case 'q': {
                float c1x = cmd == 'q' ? currentX + val[k] : val[k];
                float c1y = cmd == 'q' ? currentY + val[k + 1] : val[k + 1];
                float endX = cmd == 'q' ? currentX + val[k + 2] : val[k + 2];
                float endY = cmd == 'q' ? currentY + val[k + 3] : val[k + 3];
                path.quadTo(c1x, c1y, endX, endY);
                ctrlPointX = c1x;
                ctrlPointY = c1y;
                currentX = endX;
                currentY = endY;
                break;
            }
            case 'S':
            case 's': {
                float reflectiveCtrlPointX = currentX;
                float reflectiveCtrlPointY = currentY;
                // Reflects the previous cubic control point through the pen. Example: pen (10,10)
                // and control (8,6) give (12,14); after a non-cubic command the pen itself is
                // used.
                if ("cCsS".indexOf(previousCmd) >= 0) {
                    reflectiveCtrlPointX = 2.0F * currentX - ctrlPointX;
                    reflectiveCtrlPointY = 2.0F * currentY - ctrlPointY;
                }
                float c2x = cmd == 's' ? currentX + val[k] : val[k];
                float c2y = cmd == 's' ? currentY + val[k + 1] : val[k + 1];
                float endX = cmd == 's' ? currentX + val[k + 2] : val[k + 2];
                float endY = cmd == 's' ? currentY + val[k + 3] : val[k + 3];
                path.cubicTo(reflectiveCtrlPointX, reflectiveCtrlPointY, c2x, c2y, endX, endY);
                ctrlPointX = c2x;
                ctrlPointY = c2y;
                currentX = endX;
                currentY = endY;
                break;
            }
            case 'T':
            case 't': {
                float reflectiveCtrlPointX = currentX;
                float reflectiveCtrlPointY = currentY;
                if ("qQtT".indexOf(previousCmd) >= 0) {
                    reflectiveCtrlPointX = 2.0F * currentX - ctrlPointX;
                    reflectiveCtrlPointY = 2.0F * currentY - ctrlPointY;
                }
                float endX = cmd == 't' ? currentX + val[k] : val[k];
                float endY = cmd == 't' ? currentY + val[k + 1] : val[k + 1];
                path.quadTo(reflectiveCtrlPointX, reflectiveCtrlPointY, endX, endY);
                // The reflected point is stored as the control so a following T can reflect it
                // again.
                ctrlPointX = reflectiveCtrlPointX;
                ctrlPointY = reflectiveCtrlPointY;
                currentX = endX;
                currentY = endY;
                break;
            }
            case 'V':
                currentY = val[k];
                path.lineTo(currentX, currentY);
                break;
            case 'c':
                path.cubicTo(currentX + val[k], currentY + val[k + 1], currentX + val[k + 2],
                        currentY + val[k + 3], currentX + val[k + 4], currentY + val[k + 5]);
                ctrlPointX = currentX + val[k + 2];
                ctrlPointY = currentY + val[k + 3];
                currentX += val[k + 4];
                currentY += val[k + 5];
                break;
            case 'h':
                currentX += val[k];
                path.lineTo(currentX, currentY);
                break;
            case 'l':
                currentX += val[k];
                currentY += val[k + 1];
                path.lineTo(currentX, currentY);
                break;
            case 'm':
                currentX += val[k];
                currentY += val[k + 1];
                if (k > 0) {
                    path.lineTo(currentX, currentY);
                } else {
                    path.moveTo(currentX, currentY);
                    currentSegmentStartX = currentX;
                    currentSegmentStartY = currentY;
                }
                break;
            case 'v':
                currentY += val[k];
                path.lineTo(currentX, currentY);
                break;
            default:
                break;
            }

            // Repeated argument groups count as the same command, so a second S pair reflects the
            // control point of the first.
            previousCmd = cmd;
        }

        // Only curve commands leave a control point for reflection
        if ("cCsSqQtT".indexOf(cmd) < 0) {
            ctrlPointX = currentX;
            ctrlPointY = currentY;
        }
        current[0] = currentX;
        current[1] = currentY;
        current[2] = ctrlPointX;
        current[3] = ctrlPointY;
        current[4] = currentSegmentStartX;
        current[5] = currentSegmentStartY;
    }

    /**
     * Appends an elliptical arc from (cx, cy) to (x, y) with radii a and b,
     * rotated by theta degrees, as cubic Bézier curves.
     */
    private static void arc(Path path, float cx, float cy, float x,
                            float y, float a, float b, float theta,
                            boolean isMoreThanHalf, boolean isPositiveArc) {

        /* Convert rotation angle from degrees to radians */
        double thetaD = Math.toRadians(theta);
        /* Pre compute cos and sin of theta */
        double cosTheta = Math.cos(thetaD);
        double sinTheta = Math.sin(thetaD);

        /* Transform the end points into the unit-circle space of the ellipse */
        double x0 = (cx * cosTheta + cy * sinTheta) / a;
        double y0 = (-cx * sinTheta + cy * cosTheta) / b;
        double x1 = (x * cosTheta + y * sinTheta) / a;
        double y1 = (-x * sinTheta + y * cosTheta) / b;

        /* Compute differences and averages of the end points */
        double dx = x0 - x1;
        double dy = y0 - y1;
        double xm = (x0 + x1) / 2;
        double ym = (y0 + y1) / 2;

        /* Squared distance between the end points */
        double d = dx * dx + dy * dy;
        if (d == 0) {
            return; // Points are coincident
        }
        // In unit space the center lies sqrt(1 - d/4) from the chord midpoint; this factor times
        // (dx, dy) gives that offset. It is negative when the end points are more than a diameter
        // (2) apart.
        double disc = 1 / d - 0.25;
        if (disc < 0) {
            /* Radii too small for the end points: scale them up and retry */
            float scaling = (float) (Math.sqrt(d) / 1.99999);
            arc(path, cx, cy, x, y, a * scaling, b * scaling, theta, isMoreThanHalf, isPositiveArc);
            return;
        }
        double sqrt = Math.sqrt(disc);
        double tx = sqrt * dx;
        double ty = sqrt * dy;

        /* Pick the arc center that matches the flags */
        double cx0;
        double cy0;
        // Of the two possible centers, the flags pick the one on the side that gives the large or
        // small and positive or negative arc asked for.
        if (isMoreThanHalf == isPositiveArc) {
            cx0 = xm - ty;
            cy0 = ym + tx;
        } else {
            cx0 = xm + ty;
            cy0 = ym - tx;
        }

        double angle0 = Math.atan2(y0 - cy0, x0 - cx0);
        double angleDifference = Math.atan2(y1 - cy0, x1 - cx0) - angle0;
        // atan2 differences lie between -2π and 2π; adding or subtracting 2π makes the sweep's
        // sign match the requested direction.
        if (isPositiveArc != (angleDifference >= 0)) {
            /* Ensure the sweep angle has the same sign as isPositiveArc. */
            angleDifference += (angleDifference > 0) ? -2 * Math.PI : 2 * Math.PI;
        }

        /* Transform the center back to the original ellipse */
        cx0 *= a;
        cy0 *= b;

        arcToBezier(path, cx0 * cosTheta - cy0 * sinTheta, cx0 * sinTheta + cy0 * cosTheta,
                a, b, cx, cy, thetaD, angle0, angleDifference);
    }

    /**
     * Converts an elliptical arc around (cx, cy) starting at (e1x, e1y) into
     * cubic Bézier curves and appends them to the path.
     */
    private static void arcToBezier(Path path, double cx, double cy, double a, double b,
                                    double e1x, double e1y, double theta,
                                    double start, double sweep) {
        /* One curve per quarter turn (or part of one) */
        int divisions = (int) Math.ceil(Math.abs(sweep * 4 / Math.PI));

        double eta1 = start;
        double cosTheta = Math.cos(theta);
        double sinTheta = Math.sin(theta);
        double cosEta1 = Math.cos(eta1);
        double sinEta1 = Math.sin(eta1);

        /* Derivative at the start point */
        double ep1x = -a * cosTheta * sinEta1 - b * sinTheta * cosEta1;
        double ep1y = -a * sinTheta * sinEta1 + b * cosTheta * cosEta1;

        double anglePerSegment = sweep / divisions;
        for (int i = 0; i < divisions; i++) {
            double eta2 = eta1 + anglePerSegment;
            double sinEta2 = Math.sin(eta2);
            double cosEta2 = Math.cos(eta2);

            /* End point and derivative of this segment */
            double e2x = cx + a * cosTheta * cosEta2 - b * sinTheta * sinEta2;
            double e2y = cy + a * sinTheta * cosEta2 + b * cosTheta * sinEta2;
            double ep2x = -a * cosTheta * sinEta2 - b * sinTheta * cosEta2;
            double ep2y = -a * sinTheta * sinEta2 + b * cosTheta * cosEta2;

            /* Length of the control point handles */
            double tanDiff2 = Math.tan((eta2 - eta1) / 2);
            // Handle length factor for one segment. Example: a 45 degree step gives tan 0.41421,
            // sqrt(4.51472) - 1 = 1.12478, divided by 3 = 0.37493, times sin 0.70711 = about
            // 0.2651.
            double alpha = Math.sin(eta2 - eta1) * (Math.sqrt(4 + 3 * tanDiff2 * tanDiff2) - 1) / 3;
            double q1x = e1x + alpha * ep1x;
            double q1y = e1y + alpha * ep1y;
            double q2x = e2x - alpha * ep2x;
            double q2y = e2y - alpha * ep2y;

            // Adds a zero-length line at the current point before each curve, leaving the pen
            // where it is.
            path.rLineTo(0, 0);
            path.cubicTo((float) q1x, (float) q1y, (float) q2x, (float) q2y, (float) e2x, (float) e2y);

            // The end point and tangent of this segment become the start of the next, so the
            // curves join smoothly.
            eta1 = eta2;
            e1x = e2x;
            e1y = e2y;
            ep1x = ep2x;
            ep1y = ep2y;
        }
    }
}
