package android.animation;

import android.graphics.Rect;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent rectangle coordinates. A rectangle is a four-dimensional
 * object, since it is represented with x/y coordinates of the upper left
 * corner, and x/y coordinates of the lower right corner. Linearly interpolating
 * between rectangles, then, consists of interpolating each of these coordinate
 * values separately.
 */
public class RectEvaluator implements TypeEvaluator<Rect> {
    private final Rect reuse;

    public RectEvaluator() {
        reuse = null;
    }

    public RectEvaluator(Rect reuse) {
        this.reuse = reuse;
    }

    @Override
    public Rect evaluate(float fraction, Rect start, Rect end) {
        // Each delta is truncated toward zero before it is added, so left 0 to 5 at fraction 0.5
        // gives 2.
        int left = start.left + (int) (fraction * (end.left - start.left));
        int top = start.top + (int) (fraction * (end.top - start.top));
        int right = start.right + (int) (fraction * (end.right - start.right));
        int bottom = start.bottom + (int) (fraction * (end.bottom - start.bottom));

        // With a reuse rectangle, every call returns that same instance, overwritten each time.
        // Callers must copy it before the next evaluate.
        if (reuse == null) {
            return new Rect(left, top, right, bottom);
        } else {
            reuse.set(left, top, right, bottom);
            return reuse;
        }
    }
}
