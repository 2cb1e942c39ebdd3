/*
 * Runs a surface lifecycle for a view and reports it to SurfaceHolder callbacks. The holder
 * registers callbacks and sets a fixed size or format, and each of those setters calls update() at
 * once. update() picks a size from the fixed values or the layout, decides whether the surface can
 * exist, updates the shared Surface, and fires created, changed, redraw or destroyed callbacks.
 * Size and window-visibility changes post update() for later, while detaching runs it immediately.
 * Drawing clears the view's area to transparent.
 */
package android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.ArrayList;

public class SurfaceView extends View {
    /**
     * One Surface instance is reused across create and destroy cycles; only its flags and size
     * change.
     */
    private final Surface surface = new Surface();
    /**
     * Guarded by locking the list itself; dispatch iterates over a snapshot from callbacks().
     */
    private final ArrayList<SurfaceHolder.Callback> callbacks = new ArrayList<>();
    private final Rect frame = new Rect();
    private int format = PixelFormat.RGB_565;
    /**
     * A value of -1 means "follow layout". update() treats any value that is not positive the same
     * way, so setFixedSize(0, 0) falls back to the view size.
     */
    private int fixedWidth = -1;
    private int fixedHeight = -1;
    private boolean attached;
    /**
     * True between a surfaceCreated dispatch and the matching surfaceDestroyed.
     */
    private boolean created;

    public SurfaceView(Context context) {
        this(context, null);
    }

    public SurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private final SurfaceHolder holder = new SurfaceHolder() {
        @Override
        public void addCallback(SurfaceHolder.Callback callback) {
            // Duplicates are ignored, so each callback is notified once per event.
            synchronized (callbacks) {
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
            }
        }

        @Override
        public void removeCallback(SurfaceHolder.Callback callback) {
            synchronized (callbacks) {
                callbacks.remove(callback);
            }
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Deprecated
        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
            fixedWidth = width;
            fixedHeight = height;
            // Because update() runs at once here, callbacks may fire on the caller's thread before
            // this method returns.
            update();
        }

        @Override
        public void setSizeFromLayout() {
            fixedHeight = fixedWidth = -1;
            update();
        }

        @Override
        public void setFormat(int format) {
            SurfaceView.this.format = format;
            update();
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Canvas lockCanvas() {
            return surface.lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return surface.lockCanvas(dirty);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            surface.unlockCanvasAndPost(canvas);
        }

        @Override
        public Rect getSurfaceFrame() {
            // Returns a copy, so callers cannot alter the frame that update() compares against to
            // detect size changes.
            return new Rect(frame);
        }

        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    public SurfaceHolder getHolder() {
        return holder;
    }

    public void setZOrderOnTop(boolean onTop) {
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    public void setSecure(boolean isSecure) {
    }

    public Surface getSurfaceControl() {
        return surface;
    }

    /**
     * Returns a snapshot, so a callback may add or remove callbacks during dispatch without
     * breaking the iteration.
     */
    private SurfaceHolder.Callback[] callbacks() {
        synchronized (callbacks) {
            return callbacks.toArray(new SurfaceHolder.Callback[0]);
        }
    }

    private void update() {
        // For example, with fixedWidth -1 and a view width of 200, w is 200; with fixedWidth 320,
        // w is 320 whatever the layout.
        int w = fixedWidth > 0 ? fixedWidth : getWidth();
        int h = fixedHeight > 0 ? fixedHeight : getHeight();
        boolean valid = attached && getVisibility() == View.VISIBLE && w > 0 && h > 0;

        if (!valid) {
            // Destruction is reported only if creation was reported; otherwise nothing happens.
            if (created) {
                for (SurfaceHolder.Callback callback : callbacks()) {
                    callback.surfaceDestroyed(holder);
                }
                if (nowhere()) {
                    surface.setNowhere(false, 0, 0);
                } else {
                    surface.setWindow(false, 0, 0);
                }
                created = false;
            }
            return;
        }

        // This is forced to true on first creation, so surfaceChanged always follows
        // surfaceCreated. For example, a frame of 200x100 and a new size of 200x120 counts as a
        // change.
        boolean sizeChanged = !created || frame.width() != w || frame.height() != h;
        frame.set(0, 0, w, h);

        if (nowhere()) {
            surface.setNowhere(true, w, h);
        } else {
            surface.setWindow(true, w, h);
        }

        // The order is fixed: created, then changed for all callbacks, then redraw for the
        // Callback2 ones.
        if (!created) {
            created = true;
            for (SurfaceHolder.Callback callback : callbacks()) {
                callback.surfaceCreated(holder);
            }
        }
        if (sizeChanged) {
            for (SurfaceHolder.Callback callback : callbacks()) {
                callback.surfaceChanged(holder, format, w, h);
            }
            for (SurfaceHolder.Callback callback : callbacks()) {
                if (callback instanceof SurfaceHolder.Callback2 holderCallback) {
                    holderCallback.surfaceRedrawNeeded(holder);
                }
            }
        }
    }

    private boolean nowhere() {
        // When not attached, mAttachInfo is null and the window path is used.
        return mAttachInfo != null && mAttachInfo.root.offscreen();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // update() is not called here, so creation waits for a posted update after a size or
        // visibility change.
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // attached is cleared first so update() sees an invalid state and reports destruction.
        // This runs before super while attach info is still present for nowhere().
        attached = false;
        update();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so that it runs after the current layout pass, when getWidth and getHeight report
        // the new size.
        post(this::update);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        post(this::update);
    }

    @Override
    public void draw(Canvas canvas) {
        // CLEAR mode punches a transparent hole; onDraw is empty and is never reached from here.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }
}
