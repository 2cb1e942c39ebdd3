package android.text;

import android.graphics.Paint;

/**
 * A Paint with the extra state spans change while text is measured and drawn.
 */
public class TextPaint extends Paint {
    /**
     * 0 means no background is painted behind the run.
     */
    public int bgColor;
    public int baselineShift;
    public int linkColor;
    public int[] drawableState;
    public float density = 1.0f;

    public TextPaint() {
        super();
    }

    public TextPaint(int flags) {
        super(flags);
    }

    public void set(TextPaint tp) {
        super.set(tp);
        bgColor = tp.bgColor;
        baselineShift = tp.baselineShift;
        linkColor = tp.linkColor;
        drawableState = tp.drawableState;
        density = tp.density;
    }
}
