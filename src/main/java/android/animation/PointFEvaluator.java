/*
 * Linearly interpolates x and y between two points; with a reuse point given, every call
 * overwrites and returns that same object, so callers must copy a result they keep. From (0,0) to
 * (8,4) at fraction 0.25 this yields (2,1).
 */
package android.animation;

import android.graphics.PointF;

/**
 * Evaluates between two points.
 */
public class PointFEvaluator implements TypeEvaluator<PointF> {
    private final PointF reuse;

    public PointFEvaluator() {
        reuse = null;
    }

    public PointFEvaluator(PointF reuse) {
        this.reuse = reuse;
    }

    @Override
    public PointF evaluate(float fraction, PointF start, PointF end) {
        float x = start.x + (fraction * (end.x - start.x));
        float y = start.y + (fraction * (end.y - start.y));

        if (reuse == null) {
            return new PointF(x, y);
        } else {
            reuse.set(x, y);
            return reuse;
        }
    }
}
