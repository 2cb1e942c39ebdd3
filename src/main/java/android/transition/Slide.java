package android.transition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A visibility transition that moves views in or out from one of the edges
 * of the scene.
 */
public class Slide extends Visibility {

    /**
     * Bottom is also the edge when the context constructor is used, because that constructor never
     * calls setSlideEdge.
     */
    private int slideEdge = Gravity.BOTTOM;

    public Slide() {
        super();
    }

    public Slide(int slideEdge) {
        super();
        setSlideEdge(slideEdge);
    }

    public Slide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Change the edge that Views appear and disappear from.
     *
     * @param slideEdge The edge of the scene to use for Views appearing and disappearing. One
     *                  of {@link Gravity#LEFT}, {@link Gravity#TOP}, {@link Gravity#RIGHT},
     *                  {@link Gravity#BOTTOM}, {@link Gravity#START} and {@link Gravity#END}.
     */
    public void setSlideEdge(int slideEdge) {
        // Accepts only these six single Gravity constants. A combined value such as TOP | LEFT
        // falls to default and throws, and the previously set edge stays.
        switch (slideEdge) {
            case Gravity.LEFT:
            case Gravity.TOP:
            case Gravity.RIGHT:
            case Gravity.BOTTOM:
            case Gravity.START:
            case Gravity.END:
                this.slideEdge = slideEdge;
                break;
            default:
                throw new IllegalArgumentException("Invalid slide direction");
        }
    }

    /**
     * Returns the edge that Views appear and disappear from.
     *
     * @return the edge of the scene to use for Views appearing and disappearing. One
     * of {@link Gravity#LEFT}, {@link Gravity#TOP}, {@link Gravity#RIGHT},
     * {@link Gravity#BOTTOM}, {@link Gravity#START} and {@link Gravity#END}.
     */
    public int getSlideEdge() {
        return slideEdge;
    }
}
