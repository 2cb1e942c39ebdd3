/*
 * Stores the PorterDuff mode's BlendMode conversion in the inherited field.
 */
package android.graphics;

public class PorterDuffXfermode extends Xfermode {
    public PorterDuffXfermode(PorterDuff.Mode mode) {
        this.mode = BlendMode.fromPorterDuff(mode);
    }
}
