/*
 * Serialises render node trees into one DisplayList.Writer byte stream. Each visible node is
 * written as NODE_BEGIN, its transform, alpha, size and clip data, then its display list segments
 * interleaved with its child nodes, then NODE_END. Bitmaps used by the drawings are collected once
 * each into three lists (bitmaps, drawings and uploads) that stay aligned index by index. A bitmap
 * that carries its own drawing is flattened into a nested Frame; that frame's bytes become the
 * bitmap's drawing entry, and its bitmaps are merged into this frame's lists. Frames are built
 * only through the flatten methods.
 */
package snx.android.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RenderNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import snx.android.hwui.DisplayList;

/**
 * A frame serialiser. Flattens render node trees into a single byte array, along with the
 * bitmaps they draw.
 */
public final class Frame {
    private final DisplayList.Writer w        = new DisplayList.Writer();
    private final ArrayList<Bitmap> bitmaps    = new ArrayList<>();
    private final ArrayList<byte[]> drawings   = new ArrayList<>();
    private final ArrayList<int[]>  uploads    = new ArrayList<>();
    /**
     * Counts only the nodes actually written; skipped nodes are not included.
     */
    private int nodes;

    public final int width;
    public final int height;
    private Frame(int width, int height) { this.width = width; this.height = height; }

    /**
     * Flattens one render node tree.
     */
    public static Frame flatten(RenderNode node, int width, int height) {
        var frame = new Frame(width, height);
        frame.node(node);
        return frame;
    }

    /**
     * Flattens a list of render nodes which makes up one entire frame.
     */
    public static Frame flatten(List<RenderNode> list, int width, int height) {
        var frame = new Frame(width, height);
        for (var node : list) frame.node(node);
        return frame;
    }

    /**
     * Returns the number of bytes in this frame.
     */
    public int size() { return w.size(); }

    /**
     * Returns the count of nodes in this tree.
     */
    public int nodes() { return nodes; }

    /**
     * Reads out the serialized bytes of the frame.
     */
    public byte[] bytes() { return w.array(); }

    /**
     * Returns the list of bitmaps taken out of the drawings.
     */
    public List<Bitmap> bitmaps() {
        return bitmaps;
    }

    private void node(RenderNode node) {
        var list   = node.displayList();
        // A node with no display list or with non-positive alpha is left out together with its
        // whole subtree.
        if (list == null || node.getAlpha() <= 0) return;

        nodes++;
        w.u8(DisplayList.NODE_BEGIN);
        var matrix = new Matrix();
        node.transformInParent(matrix);
        for (var f : matrix.values()) w.f32(f);
        w.f32(node.getAlpha());

        w.f32(node.getWidth());
        w.f32(node.getHeight());

        // Clipping.
        w.u8(node.getClipToBounds() ? 1 : 0);
        var outline = node.outline();
        // The outline clip is tagged 1 for a rounded rectangle (radius clamped to at least 0), 2
        // for a convex path, and 0 for no outline clip.
        if (node.getClipToOutline() && outline.mMode == Outline.MODE_ROUND_RECT) {
            w.u8(1);
            w.f32(outline.mRect.left);
            w.f32(outline.mRect.top);
            w.f32(outline.mRect.right);
            w.f32(outline.mRect.bottom);
            w.f32(Math.max(0, outline.mRadius));
        } else if (node.getClipToOutline()
                && outline.mMode == Outline.MODE_CONVEX_PATH
                && outline.mPath != null) {
            w.u8(2);
            path(outline.mPath);
        } else {
            w.u8(0);
        }
        if (node.hasClipRect()) {
            w.u8(1);
            w.f32(node.clipRect().left);
            w.f32(node.clipRect().top);
            w.f32(node.clipRect().right);
            w.f32(node.clipRect().bottom);
        } else {
            w.u8(0);
        }

        // Bitmaps go into the side lists rather than the byte stream, and are registered before
        // any segment that draws them.
        for (var bitmap : list.bitmaps()) bitmap(bitmap);
        int segments = list.segmentCount();
        // Segment i is followed by child i when one exists. With 3 segments and 2 children, the
        // order is s0, c0, s1, c1, s2.
        for (int i = 0; i < segments; i++) {
            var segment = list.segment(i);
            w.bytes(segment, 0, segment.length);
            if (i < list.childCount()) node(list.child(i));
        }
        w.u8(DisplayList.NODE_END);
    }

    private void bitmap(Bitmap bitmap) {
        // Each bitmap is registered once, which keeps the three lists free of duplicates.
        if (bitmaps.contains(bitmap)) return;

        var drawing = bitmap.drawingOrNull();
        byte[] nested = null;
        if (drawing != null && !drawing.isEmpty()) {
            // Finish the drawing before flattening it.
            drawing.finish();
            // Bitmaps drawn inside this bitmap's drawing are registered first, so they come before
            // it in the lists.
            for (var b : drawing.bitmaps()) bitmap(b);

            var frame = new Frame(bitmap.getWidth(), bitmap.getHeight());
            frame.list(drawing);
            // Only bitmaps not already present are merged, and each one's drawing and pixels are
            // added at the same time to keep indices aligned.
            for (int i = 0; i < frame.bitmaps.size(); i++) if (!bitmaps.contains(frame.bitmaps.get(i))) {
                bitmaps.add(frame.bitmaps.get(i));
                drawings.add(frame.drawings.get(i));
                uploads.add(frame.uploads.get(i));
            }
            // copyOf keeps only the first size() bytes of the nested writer's array.
            nested = Arrays.copyOf(frame.w.array(), frame.w.size());
            drawing.clear();
        }
        bitmaps.add(bitmap);
        drawings.add(nested);
        // All three lists grow together, so index i in each refers to the same bitmap.
        uploads.add(bitmap.takePixels());
    }

    /**
     * Writes a display list's bitmaps, segments and children the same way as node(), but with no
     * node header or NODE_END. This is used for drawings nested inside bitmaps.
     */
    private void list(DisplayList list) {
        for (var bitmap : list.bitmaps()) bitmap(bitmap);
        int  segments = list.segmentCount();
        for (int i = 0; i < segments; i++) {
            var segment = list.segment(i);
            w.bytes(segment, 0, segment.length);
            if (i < list.childCount()) node(list.child(i));
        }
    }

    /**
     * Returns the flattened drawing of each bitmap, or null where it has none.
     */
    public List<byte[]> drawings() {
        return drawings;
    }

    /**
     * Returns the pixels of each bitmap.
     */
    public List<int[]> uploads() {
        return uploads;
    }

    private void path(Path path) {
        // Encoding: fill type ordinal as u8, verb and point counts as i32, the verb bytes, then
        // pointCount() floats from points().
        w.u8(path.getFillType().ordinal());
        w.i32(path.verbCount());
        w.i32(path.pointCount());
        w.bytes(path.verbs(), 0, path.verbCount());
        for (int i = 0; i < path.pointCount(); i++) w.f32(path.points()[i]);
    }
}
