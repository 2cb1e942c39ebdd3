/*
 * Offers the magnifier API with no visible effect. show, dismiss, update and setZoom do nothing.
 * Both the magnifier and its source always report 100 by 48, zoom always reads 1.25, and position
 * getters return null. The Builder discards every setting and builds a magnifier for its view,
 * which the constructor also ignores.
 */
package android.widget;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

/** Magnifier stub that preserves API shape without drawing an overlay. */
public final class Magnifier {
    public static final int SOURCE_BOUND_MAX_IN_SURFACE = 0;
    public static final int SOURCE_BOUND_MAX_VISIBLE = 1;
    /**
     * Reported by all four size getters whatever Builder.setSize was given.
     */
    private final int width = 100, height = 48;

    public Magnifier(View view) {}
    public void show(float xPosition, float yPosition) {}
    public void show(float xPosition, float yPosition, float xSource, float ySource) {}
    public void dismiss() {}
    public void update() {}
    public int getWidth() {return width;}
    public int getHeight() {return height;}
    public int getSourceWidth() {return width;}
    public int getSourceHeight() {return height;}
    public float getZoom() {return 1.25f;}
    public void setZoom(float zoom) {}
    /**
     * Callers must handle null here, since no position is ever tracked.
     */
    public Point getPosition() {return null;}
    public Point getSourcePosition() {return null;}

    public static final class Builder {
        private final View view;
        public Builder(View view) {this.view = view;}
        public Builder setSize(int width, int height) {return this;}
        public Builder setInitialZoom(float zoom) {return this;}
        public Builder setElevation(float elevation) {return this;}
        public Builder setCornerRadius(float cornerRadius) {return this;}
        public Builder setClippingEnabled(boolean enabled) {return this;}
        public Builder setDefaultSourceToMagnifierOffset(int x, int y) {return this;}
        public Builder setOverlay(Drawable drawable) {return this;}
        public Builder setSourceBounds(int left, int top, int right, int bottom) {return this;}
        public Magnifier build() {return new Magnifier(view);}
    }
}
