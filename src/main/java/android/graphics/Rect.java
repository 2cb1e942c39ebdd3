/*
 * Holds an integer rectangle with left and top inclusive and right and bottom exclusive; a rect is
 * empty when its width or height is zero or negative. Intersect and union change this rect in
 * place, while intersects only tests. Rects pass through a Parcel as four ints in left, top,
 * right, bottom order, and CREATOR reads them back in that order.
 */
package android.graphics;

import android.os.Parcel;
import android.os.Parcelable;

public final class Rect implements Parcelable {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Rect() {
    }

    public Rect(int left, int top, int right, int bottom) {
        set(left, top, right, bottom);
    }

    public Rect(Rect r) {
        // A null source gives an empty rect, as the SDK's copy constructor does.
        if (r != null) set(r);
    }

    public void set(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void set(Rect src) {
        set(src.left, src.top, src.right, src.bottom);
    }

    public void setEmpty() {
        left = top = right = bottom = 0;
    }

    public boolean isEmpty() {
        return left >= right || top >= bottom;
    }

    public int width() {
        // Negative for an inverted rect; the int subtraction can overflow for extreme edges.
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    public void offset(int dx, int dy) {
        left += dx;
        top += dy;
        right += dx;
        bottom += dy;
    }

    public boolean contains(int x, int y) {
        // Right and bottom are exclusive: (0, 0, 10, 10) contains (9, 9) but not (10, 10); an
        // empty rect contains nothing.
        return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
    }

    public boolean contains(int left, int top, int right, int bottom) {
        // An empty receiver contains nothing; the argument is not checked for emptiness.
        return this.left < this.right && this.top < this.bottom
                && this.left <= left && this.top <= top && this.right >= right && this.bottom >= bottom;
    }

    public boolean contains(Rect r) {
        return contains(r.left, r.top, r.right, r.bottom);
    }

    /** Leaves this rect unchanged and returns false when there is no overlap. */
    public boolean intersect(int left, int top, int right, int bottom) {
        // Strict comparisons mean rects that only share an edge do not overlap. Example: (0, 0,
        // 10, 10) with (5, 5, 20, 20) becomes (5, 5, 10, 10).
        if (this.left < right && left < this.right && this.top < bottom && top < this.bottom) {
            if (this.left < left) this.left = left;
            if (this.top < top) this.top = top;
            if (this.right > right) this.right = right;
            if (this.bottom > bottom) this.bottom = bottom;
            return true;
        }
        return false;
    }

    public boolean intersect(Rect r) {
        return intersect(r.left, r.top, r.right, r.bottom);
    }

    public boolean intersects(int left, int top, int right, int bottom) {
        return this.left < right && left < this.right && this.top < bottom && top < this.bottom;
    }

    public static boolean intersects(Rect a, Rect b) {
        return a.left < b.right && b.left < a.right && a.top < b.bottom && b.top < a.bottom;
    }

    /** An empty argument changes nothing; an empty rect takes the argument. */
    public void union(int left, int top, int right, int bottom) {
        // Example: an empty (0, 0, 0, 0) united with (5, 5, 8, 8) becomes (5, 5, 8, 8), not (0, 0,
        // 8, 8), because an empty rect's corner is not kept.
        if (left >= right || top >= bottom) return;
        if (this.left < this.right && this.top < this.bottom) {
            if (this.left > left) this.left = left;
            if (this.top > top) this.top = top;
            if (this.right < right) this.right = right;
            if (this.bottom < bottom) this.bottom = bottom;
        } else {
            set(left, top, right, bottom);
        }
    }

    public void union(Rect r) {
        union(r.left, r.top, r.right, r.bottom);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Rect r && left == r.left && top == r.top && right == r.right && bottom == r.bottom;
    }

    @Override
    public int hashCode() {
        // Combines the four edges in declaration order, matching equals.
        return 31 * (31 * (31 * left + top) + right) + bottom;
    }

    @Override
    public String toString() {
        return "Rect(" + left + ", " + top + " - " + right + ", " + bottom + ")";
    }

    public String toShortString() {
        return "[" + left + "," + top + "][" + right + "," + bottom + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here must match the read order in createFromParcel.
        out.writeInt(left);
        out.writeInt(top);
        out.writeInt(right);
        out.writeInt(bottom);
    }

    public static final Creator<Rect> CREATOR = new Creator<>() {
        @Override
        public Rect createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads fill left, top, right and
            // bottom in the order they were written.
            return new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public Rect[] newArray(int size) {
            return new Rect[size];
        }
    };
}
