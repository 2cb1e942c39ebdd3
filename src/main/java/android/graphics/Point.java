/*
 * A mutable integer point compared by value; its hashCode mixes x and y as 31 * x + y, in line
 * with equals.
 */
package android.graphics;

public class Point {
    public int x;
    public int y;

    @Override
    public boolean equals(Object o) {
        return o instanceof Point p && x == p.x && y == p.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "Point(" + x + ", " + y + ")";
    }
}
