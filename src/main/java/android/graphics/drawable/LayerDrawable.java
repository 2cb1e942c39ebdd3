/*
 * Stacks child drawables read from <item> tags and draws them first to last, placing each inside
 * this drawable's bounds shrunk by its own four insets. inflate builds the layer list, makes this
 * the callback of each child and then applies the current bounds. Later bounds, alpha, filter,
 * tint, state and level changes are forwarded to every layer. Size, padding and opacity are
 * combined from the layers, and an invalidation from any child invalidates the whole stack.
 */
package android.graphics.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Layers drawn in order, each inset from the bounds by its own left/top/right/bottom. */
public class LayerDrawable extends Drawable implements Drawable.Callback {
    /** {@code <item>}: id, drawable, left, top, right, bottom. */
    private static final int[] ITEM_ATTRS = { 0x010100d0, 0x01010199, 0x010101ad, 0x010101ae, 0x010101af, 0x010101b0 };

    /**
     * One entry per <item>: the child drawable, the id searched by findDrawableByLayerId, and
     * pixel insets applied on each side in onBoundsChange.
     */
    private static final class Layer {
        final Drawable drawable;
        final int id;
        final int left, top, right, bottom;

        Layer(Drawable drawable, int id, int left, int top, int right, int bottom) {
            this.drawable = drawable;
            this.id = id;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Kept in inflation order, which is the draw order, so later layers are painted over earlier
     * ones.
     */
    private final ArrayList<Layer> layers = new ArrayList<>();
    private int alpha = 255;

    LayerDrawable() {
    }

    private void add(Drawable drawable, int id, int left, int top, int right, int bottom) {
        layers.add(new Layer(drawable, id, left, top, right, bottom));
        // Making this the callback routes the child's invalidations to invalidateDrawable, which
        // redraws the whole stack.
        drawable.setCallback(this);
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        super.inflate(r, parser, attrs, theme);
        int depth = parser.getDepth();
        // Walks the direct children of the list element; tags other than item are skipped.
        while (DrawableXml.child(parser, depth)) {
            if (!parser.getName().equals("item")) {
                DrawableXml.skip(parser);
                continue;
            }
            TypedArray a = DrawableXml.obtain(r, theme, attrs, ITEM_ATTRS);
            try {
                // The 1 selects the second ITEM_ATTRS entry as the drawable attribute; a null
                // result means neither that attribute nor a child tag gave a drawable, and
                // inflation fails.
                Drawable dr = DrawableXml.itemDrawable(r, parser, attrs, theme, a, 1);
                if (dr == null) {
                    throw new XmlPullParserException(parser.getPositionDescription()
                            + ": <item> tag requires a 'drawable' attribute or child tag defining a drawable");
                }
                // A missing id becomes -1 and missing insets become 0, so an item with no insets
                // fills the full bounds.
                add(dr, a.getResourceId(0, -1), a.getDimensionPixelOffset(2, 0), a.getDimensionPixelOffset(3, 0),
                        a.getDimensionPixelOffset(4, 0), a.getDimensionPixelOffset(5, 0));
            } finally {
                // Recycled in finally so the typed array is released even when the item throws.
                a.recycle();
            }
        }
        // Layers were added after any earlier bounds were set, so the current bounds are pushed to
        // them once the list is complete.
        onBoundsChange(getBounds());
    }

    public Drawable findDrawableByLayerId(int id) {
        // The last layer with the id wins, as in the SDK.
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i).id == id) return layers.get(i).drawable;
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        for (Layer layer : layers) layer.drawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        for (Layer layer : layers) {
            // Bounds (0,0,100,50) with insets left 10, top 5, right 10, bottom 5 give the child
            // (10,5,90,45).
            layer.drawable.setBounds(bounds.left + layer.left, bounds.top + layer.top,
                    bounds.right - layer.right, bounds.bottom - layer.bottom);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Kept for getAlpha and also pushed to every existing layer.
        this.alpha = alpha;
        for (Layer layer : layers) layer.drawable.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Layer layer : layers) layer.drawable.setColorFilter(colorFilter);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        for (Layer layer : layers) layer.drawable.setTintList(tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        for (Layer layer : layers) layer.drawable.setTintMode(tintMode);
    }

    /** Opaque only when a layer is and none is translucent; the layers are drawn over each other. */
    @Override
    public int getOpacity() {
        // An empty stack draws nothing, so it reports TRANSPARENT.
        if (layers.isEmpty()) return PixelFormat.TRANSPARENT;
        int opacity = layers.get(0).drawable.getOpacity();
        for (int i = 1; i < layers.size(); i++) {
            int next = layers.get(i).drawable.getOpacity();
            // Once TRANSLUCENT appears the result stays TRANSLUCENT. Otherwise an OPAQUE layer
            // makes it OPAQUE and any other value leaves it unchanged. E.g. TRANSPARENT then
            // OPAQUE gives OPAQUE, while OPAQUE then TRANSLUCENT gives TRANSLUCENT.
            if (next == PixelFormat.TRANSLUCENT || opacity == PixelFormat.TRANSLUCENT) {
                opacity = PixelFormat.TRANSLUCENT;
            } else if (next == PixelFormat.OPAQUE) {
                opacity = PixelFormat.OPAQUE;
            }
        }
        return opacity;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = false;
        // Uses |= rather than || so every layer receives the state even after an earlier one
        // reports a change.
        for (Layer layer : layers) changed |= layer.drawable.setState(state);
        return changed;
    }

    @Override
    protected boolean onLevelChange(int level) {
        boolean changed = false;
        for (Layer layer : layers) changed |= layer.drawable.setLevel(level);
        return changed;
    }

    @Override
    public boolean isStateful() {
        for (Layer layer : layers) if (layer.drawable.isStateful()) return true;
        return false;
    }

    /** Layer paddings add up: each layer's content sits inside the previous ones' padding. */
    @Override
    public boolean getPadding(Rect padding) {
        padding.set(0, 0, 0, 0);
        // One scratch rect is reused for every layer's answer.
        Rect layerPadding = new Rect();
        for (Layer layer : layers) {
            layer.drawable.getPadding(layerPadding);
            padding.left += layerPadding.left;
            padding.top += layerPadding.top;
            padding.right += layerPadding.right;
            padding.bottom += layerPadding.bottom;
        }
        // Layer paddings (2,2,2,2) and (4,0,4,0) sum to (6,2,6,2) and return true; if every side
        // sums to zero it returns false.
        return padding.left != 0 || padding.top != 0 || padding.right != 0 || padding.bottom != 0;
    }

    @Override
    public int getIntrinsicWidth() {
        int width = -1;
        for (Layer layer : layers) {
            int w = layer.drawable.getIntrinsicWidth();
            // A child reporting a negative width is ignored; the others count with their
            // horizontal insets, e.g. width 40 with insets 10 and 10 gives 60. The result stays -1
            // if no layer has a width.
            if (w >= 0) width = Math.max(width, w + layer.left + layer.right);
        }
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        // Same rule as the width, using the top and bottom insets.
        int height = -1;
        for (Layer layer : layers) {
            int h = layer.drawable.getIntrinsicHeight();
            if (h >= 0) height = Math.max(height, h + layer.top + layer.bottom);
        }
        return height;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // An invalidation from any child redraws the whole stack, because the layers overlap.
        invalidateSelf();
    }
}
