package android.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Holds drawables that are drawn on top of its {@link #host} view.
 */
public class ViewOverlay {
    final View host;
    final ArrayList<Drawable> drawables = new ArrayList<>();

    /**
     * Create a ViewOverlay for the view.
     *
     * @param hostView The view that hosts this overlay.
     */
    ViewOverlay(View hostView) {
        host = hostView;
    }

    /**
     * Adds a Drawable to the overlay and sets the host view as its callback.
     *
     * @param drawable The Drawable to add to the overlay.
     * @throws IllegalArgumentException A null Drawable was passed into the method.
     * @see #remove(Drawable)
     */
    public void add(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("drawable must be non-null");
        }
        // Adding a drawable twice is ignored, so each drawable is drawn once.
        if (!drawables.contains(drawable)) {
            drawables.add(drawable);
            // With the host as callback, the drawable's invalidations redraw the host.
            drawable.setCallback(host);
            host.invalidate();
        }
    }

    /**
     * Removes a Drawable from the overlay and clears its callback.
     *
     * @param drawable The Drawable to remove from the overlay.
     * @throws IllegalArgumentException A null Drawable was passed into the method.
     * @see #add(Drawable)
     */
    public void remove(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("drawable must be non-null");
        }
        // The callback and host are only touched when the drawable was present.
        if (drawables.remove(drawable)) {
            drawable.setCallback(null);
            host.invalidate();
        }
    }

    /**
     * Removes all content from the overlay.
     */
    public void clear() {
        for (Drawable drawable : drawables) {
            drawable.setCallback(null);
        }
        // Callbacks are detached before the list is emptied. The host is invalidated even if the
        // overlay was already empty.
        drawables.clear();
        host.invalidate();
    }

    void draw(Canvas canvas) {
        // Drawn in insertion order, so later additions paint over earlier ones.
        for (Drawable drawable : drawables) {
            drawable.draw(canvas);
        }
    }
}
