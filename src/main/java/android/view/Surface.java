/*
 * Models a drawing surface by tracking whether it is backed by a texture or a window, its width
 * and height, and whether it is still valid. SurfaceView drives those flags through the
 * package-private setNowhere and setWindow. Each canvas lock returns a fresh Canvas, and posting a
 * canvas does nothing.
 */
package android.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Parcel;
import android.os.Parcelable;

public class Surface implements Parcelable {
    private boolean texture;
    private boolean window;
    private boolean valid = true;
    private int width;
    private int height;

    public Surface() {
    }

    /**
     * A non-null texture yields a valid texture surface of 1 by 1.
     */
    public Surface(SurfaceTexture texture) {
        if (texture == null) {
            throw new IllegalArgumentException("surfaceTexture must not be null");
        }
        this.texture = true;
        this.width = 1;
        this.height = 1;
    }

    /**
     * The texture flag and validity both follow success, so a failed call with 0 by 0 leaves the
     * surface neither valid nor a texture. The window flag is always cleared.
     */
    void setNowhere(boolean success, int width, int height) {
        window = false;
        texture = success;
        this.width = width;
        this.height = height;
        valid = success;
    }

    /**
     * Both flags are required, so release() makes this false even though the texture flag stays
     * set.
     */
    boolean isTexture() {
        return texture && valid;
    }

    /**
     * The texture flag is left as it was.
     */
    void setWindow(boolean success, int width, int height) {
        window = success;
        this.width = width;
        this.height = height;
        valid = success;
    }

    public boolean isWindow() {
        return window;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Only validity is cleared; the size and the window flag are kept.
     */
    public void release() {
        valid = false;
    }

    public Canvas lockHardwareCanvas() {
        return new Canvas();
    }

    /**
     * The rect is ignored, and every call returns a new Canvas.
     */
    public Canvas lockCanvas(Rect rect) {
        return new Canvas();
    }

    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The surface object itself is written through writeValue.
        out.writeValue(this);
    }

    public static class OutOfResourcesException extends RuntimeException {
        public OutOfResourcesException() {
        }

        public OutOfResourcesException(String msg) {
            super(msg);
        }
    }

    public static final int ROTATION_0 = 0;

    public static final int ROTATION_90 = 1;

    public static final int ROTATION_180 = 2;

    public static final int ROTATION_270 = 3;
}
