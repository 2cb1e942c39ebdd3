/*
 * Records drawing commands as little-endian bytes through a Writer and interleaves those byte
 * segments with child render nodes. Each addChild or addChildList cuts the pending bytes into a
 * segment before appending the child, so segment i is drawn before child i. finish seals the
 * trailing bytes, so afterwards there is exactly one more segment than children. For example,
 * writing 8 bytes, then addChild(A), then 4 bytes, then finish gives segments [8 bytes, 4 bytes]
 * and children [A].
 */
package snx.android.hwui;

import android.graphics.Bitmap;
import android.graphics.RenderNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A recorded drawing command list, the backing of a {@link RenderNode}. Commands are written
 * little-endian into byte segments; each added child closes the current segment.
 */
public final class DisplayList {
    // opcodes
    public static final byte SAVE = 1, RESTORE = 2;
    public static final byte TRANSLATE = 4, SCALE = 5, ROTATE = 6, CONCAT = 7, SET_MATRIX = 8;
    public static final byte CLIP_RECT = 10, CLIP_PATH = 11;
    public static final byte DRAW_COLOR = 12, DRAW_PAINT = 13, DRAW_RECT = 14, DRAW_RRECT = 15;
    public static final byte DRAW_OVAL = 16, DRAW_CIRCLE = 17, DRAW_ARC = 18, DRAW_LINES = 19;
    public static final byte DRAW_POINTS = 20, DRAW_PATH = 21, DRAW_GLYPHS = 22, DRAW_BITMAP = 23;
    public static final byte SAVE_LAYER = 25, DRAW_DRRECT = 26;
    public static final byte NODE_BEGIN = 30, NODE_END = 31;

    /**
     * Package-private, so other hwui classes can read these lists directly.
     */
    final ArrayList<byte[]> segments = new ArrayList<>();
    final ArrayList<RenderNode> children = new ArrayList<>();
    final ArrayList<Bitmap> bitmaps = new ArrayList<>();

    private final Writer current = new Writer();

    public Writer writer() { return current; }

    /**
     * finish on a list with nothing written still adds an empty segment, after which this method
     * reports false.
     */
    public boolean isEmpty() { return segments.isEmpty() && current.size() == 0 && children.isEmpty(); }

    public void clear() {
        segments.clear();
        children.clear();
        bitmaps.clear();
        current.reset();
    }

    /**
     * toArray copies the bytes, so resetting the writer afterwards leaves the stored segment
     * intact.
     */
    public void addChild(RenderNode node) {
        segments.add(current.toArray());
        current.reset();
        children.add(node);
    }

    /** Wraps {@code list} in a {@link RenderNode} and adds it as a child. */
    public void addChildList(DisplayList list) {
        segments.add(current.toArray());
        current.reset();
        children.add(RenderNode.ofList(list));
    }

    public void addBitmap(Bitmap bitmap) {
        // Duplicates are detected with equals through a linear scan, so each bitmap is kept once
        // however often it is drawn.
        if (!bitmaps.contains(bitmap)) bitmaps.add(bitmap);
    }

    /** Seals the trailing segment. */
    public void finish() { segments.add(current.toArray()); current.reset(); }

    public int segmentCount() { return segments.size(); }
    public byte[] segment(int i) { return segments.get(i); }
    public int childCount() { return children.size(); }
    public RenderNode child(int i) { return children.get(i); }
    public List<Bitmap> bitmaps() { return bitmaps; }

    /** Append-only little-endian byte writer. */
    public static final class Writer {
        /**
         * Starts at 256 bytes and grows to the larger of double the current length or exactly what
         * is needed. For example, writing 600 bytes at size 250 grows the buffer to max(512, 850)
         * = 850.
         */
        private byte[] data = new byte[256];
        private int size;

        public int size() { return size; }
        public void reset() { size = 0; }
        /**
         * Returns the live buffer, which is meaningful only up to size() and is replaced whenever
         * the buffer grows.
         */
        public byte[] array() { return data; }
        public byte[] toArray() { return Arrays.copyOf(data, size); }

        private void need(int n) {
            if (size + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, size + n));
        }

        /**
         * Only the low 8 bits of v are kept.
         */
        public void u8(int v) { need(1); data[size++] = (byte) v; }

        /**
         * Lowest byte first, so i32(0x01020304) writes 04 03 02 01.
         */
        public void i32(int v) {
            need(4);
            data[size++] = (byte) v;
            data[size++] = (byte) (v >> 8);
            data[size++] = (byte) (v >> 16);
            data[size++] = (byte) (v >> 24);
        }

        /**
         * Raw bits are used so that NaN payloads survive unchanged.
         */
        public void f32(float v) { i32(Float.floatToRawIntBits(v)); }

        public void u16(int v) {
            need(2);
            data[size++] = (byte) v;
            data[size++] = (byte) (v >> 8);
        }

        public void bytes(byte[] src, int off, int len) {
            need(len);
            System.arraycopy(src, off, data, size, len);
            size += len;
        }

        /**
         * Pads with zero bytes up to the next multiple of 4, so a size of 5 gains three zeros and
         * becomes 8.
         */
        public void pad4() { while ((size & 3) != 0) u8(0); }
    }
}
