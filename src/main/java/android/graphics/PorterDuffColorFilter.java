/*
 * A color filter holding a color and a PorterDuff mode, stored in the inherited fields together
 * with its BlendMode conversion.
 */
package android.graphics;

public class PorterDuffColorFilter extends ColorFilter {
    private final PorterDuff.Mode pdMode;

    public PorterDuffColorFilter(int color, PorterDuff.Mode mode) {
        super();
        this.kind = 1;
        this.color = color;
        this.pdMode = mode;
        this.mode = BlendMode.fromPorterDuff(mode);
    }

    public int getColor() {
        return this.color;
    }

    public PorterDuff.Mode getMode() {
        return this.pdMode;
    }

    @Override
    public boolean equals(Object object) {
        // Compares color and the PorterDuff mode, the same two fields hashCode mixes.
        return object instanceof PorterDuffColorFilter other
            && other.color == this.color
            && other.pdMode == this.pdMode;
    }

    @Override
    public int hashCode() {
        return 31 * this.pdMode.hashCode() + this.color;
    }
}
