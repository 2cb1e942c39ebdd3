package android.text;

/**
 * Walks the boundaries of text segments; each method returns DONE when there is no such
 * boundary.
 */
public abstract class SegmentFinder {
    public static final int DONE = -1;

    public abstract int previousStartBoundary(int offset);

    public abstract int previousEndBoundary(int offset);

    public abstract int nextStartBoundary(int offset);

    public abstract int nextEndBoundary(int offset);
}
