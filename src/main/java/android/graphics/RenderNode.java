/*
 * Holds a drawing node's position, transform and clipping properties and its recorded DisplayList.
 * beginRecording hands out a RecordingCanvas on a fresh list, and endRecording finishes that list
 * and makes it the one displayList() returns. Most property setters store their value and return
 * true. getMatrix combines pivot, scale, rotation, translation and the animation matrix, and
 * transformInParent then adds the node's position. Each node takes a distinct ID from a counter
 * shared by the class.
 */
package android.graphics;

import snx.android.hwui.DisplayList;

public final class RenderNode {
    private final String name;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private float alpha = 1f;
    private float translationX;
    private float translationY;
    private float translationZ;
    private float elevation;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float pivotX;
    private float pivotY;
    /**
     * One flag covers both axes. While it is false, getPivotX and getPivotY report the center
     * rather than the stored values.
     */
    private boolean pivotSet;
    private float cameraDistance = 8f;
    private boolean clipToBounds = true;
    private boolean clipToOutline;
    private boolean overlapping = true;
    private boolean compositing;
    private boolean forceDark = true;
    private Matrix animationMatrix;
    private final Outline outline = new Outline();
    private final Rect clipRect = new Rect();
    private boolean hasClipRect;
    private int ambientShadow = 0xff000000;
    private int spotShadow = 0xff000000;
    private long uniqueId;
    /**
     * Shared by all nodes and guarded by the class lock in the constructor; IDs start at 1.
     */
    private static long nextId = 1;
    /**
     * The finished list returned by displayList(). ofList and endRecording set it, and
     * discardDisplayList clears it.
     */
    private DisplayList list;
    /**
     * The list being recorded; non-null only between beginRecording and endRecording.
     */
    private DisplayList recording;
    /**
     * Created by the first recording and reused afterwards through restart.
     */
    private RecordingCanvas canvas;
    private RenderEffect renderEffect;
    /**
     * Holds at most one listener; adding another replaces it.
     */
    private PositionUpdateListener positionListener;

    public interface PositionUpdateListener {
        /**
         * Forwards to the five-argument form and drops the clip bounds.
         */
        default void positionChanged(long frameNumber, int left, int top, int right, int bottom, int clipLeft, int clipTop, int clipRight, int clipBottom) {
            positionChanged(frameNumber, left, top, right, bottom);
        }

        void positionChanged(long frameNumber, int left, int top, int right, int bottom);

        void positionLost(long frameNumber);
    }

    public RenderNode(String name) {
        this.name = name;
        // Locking on the class stops two concurrent constructors from reading the same nextId.
        synchronized (RenderNode.class) {
            this.uniqueId = nextId++;
        }
    }

    /**
     * Wraps a list that is already recorded and turns clip-to-bounds off. Its bounds stay at zero
     * until setPosition is called.
     */
    public static RenderNode ofList(DisplayList list) {
        RenderNode node = new RenderNode("picture");
        node.list = list;
        node.clipToBounds = false;
        return node;
    }

    public static RenderNode create(String name, Object owningView) {
        return new RenderNode(name);
    }

    /**
     * Records into a new DisplayList while the previous finished list stays visible until
     * endRecording, and throws if a recording is already open. The first call creates the canvas
     * and later calls restart that same canvas, so a canvas kept from an earlier recording now
     * draws into the new list.
     */
    public RecordingCanvas beginRecording(int width, int height) {
        if (this.canvas != null && this.recording != null) {
            throw new IllegalStateException("Recording currently in progress - missing #endRecording() call?");
        }
        this.recording = new DisplayList();
        if (this.canvas == null) {
            this.canvas = new RecordingCanvas(this, this.recording, width, height);
        } else {
            this.canvas.restart(this.recording, width, height);
        }
        return this.canvas;
    }

    /**
     * Uses the current bounds, which are 0 by 0 until setPosition is called.
     */
    public RecordingCanvas beginRecording() {
        return beginRecording(getWidth(), getHeight());
    }

    /**
     * Finishes the open list and publishes it as the node's list. It throws when no recording is
     * open, so each beginRecording pairs with exactly one endRecording.
     */
    public void endRecording() {
        if (this.recording == null) {
            throw new IllegalStateException("No recording in progress, forgot to call #beginRecording()?");
        }
        this.recording.finish();
        this.list = this.recording;
        this.recording = null;
    }

    public boolean hasDisplayList() {
        return this.list != null;
    }

    /**
     * Drops only the finished list; an open recording is unaffected and still becomes the list at
     * endRecording.
     */
    public void discardDisplayList() {
        this.list = null;
    }

    public DisplayList displayList() {
        return this.list;
    }

    /**
     * Returns true only when some edge changed. Moving (0,0,100,50) to (10,0,110,50) returns true,
     * and repeating the same call returns false.
     */
    public boolean setPosition(int left, int top, int right, int bottom) {
        boolean changed = this.left != left || this.top != top || this.right != right || this.bottom != bottom;
        if (!changed) {
            return false;
        }
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        return true;
    }

    public boolean setPosition(Rect rect) {
        return setPosition(rect.left, rect.top, rect.right, rect.bottom);
    }

    public boolean setLeftTopRightBottom(int left, int top, int right, int bottom) {
        return setPosition(left, top, right, bottom);
    }

    public boolean offsetLeftAndRight(int offset) {
        if (offset == 0) {
            return false;
        }
        this.left += offset;
        this.right += offset;
        return true;
    }

    public boolean offsetTopAndBottom(int offset) {
        if (offset == 0) {
            return false;
        }
        this.top += offset;
        this.bottom += offset;
        return true;
    }

    public int getLeft() {
        return this.left;
    }

    public int getTop() {
        return this.top;
    }

    public int getRight() {
        return this.right;
    }

    public int getBottom() {
        return this.bottom;
    }

    public int getWidth() {
        return this.right - this.left;
    }

    public int getHeight() {
        return this.bottom - this.top;
    }

    public long getUniqueId() {
        return this.uniqueId;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Like most property setters here, it stores the value without checks and returns true.
     */
    public boolean setAlpha(float alpha) {
        this.alpha = alpha;
        return true;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public boolean setTranslationX(float translationX) {
        this.translationX = translationX;
        return true;
    }

    public float getTranslationX() {
        return this.translationX;
    }

    public boolean setTranslationY(float translationY) {
        this.translationY = translationY;
        return true;
    }

    public float getTranslationY() {
        return this.translationY;
    }

    public boolean setTranslationZ(float translationZ) {
        this.translationZ = translationZ;
        return true;
    }

    public float getTranslationZ() {
        return this.translationZ;
    }

    public boolean setElevation(float elevation) {
        this.elevation = elevation;
        return true;
    }

    public float getElevation() {
        return this.elevation;
    }

    public boolean setScaleX(float scaleX) {
        this.scaleX = scaleX;
        return true;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public boolean setScaleY(float scaleY) {
        this.scaleY = scaleY;
        return true;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public boolean setRotationX(float rotationX) {
        this.rotationX = rotationX;
        return true;
    }

    public float getRotationX() {
        return this.rotationX;
    }

    public boolean setRotationY(float rotationY) {
        this.rotationY = rotationY;
        return true;
    }

    public float getRotationY() {
        return this.rotationY;
    }

    public boolean setRotationZ(float rotationZ) {
        this.rotationZ = rotationZ;
        return true;
    }

    public float getRotationZ() {
        return this.rotationZ;
    }

    /**
     * Sets the shared pivotSet flag. With width 100, height 50 and no pivot set, the pivot is
     * (50,25), but after only setPivotX(10) it is (10,0), because pivotY still holds its default.
     */
    public boolean setPivotX(float pivotX) {
        this.pivotX = pivotX;
        this.pivotSet = true;
        return true;
    }

    public float getPivotX() {
        return this.pivotSet ? this.pivotX : getWidth() / 2f;
    }

    public boolean setPivotY(float pivotY) {
        this.pivotY = pivotY;
        this.pivotSet = true;
        return true;
    }

    public float getPivotY() {
        return this.pivotSet ? this.pivotY : getHeight() / 2f;
    }

    public boolean isPivotExplicitlySet() {
        return this.pivotSet;
    }

    /**
     * Clears only the flag, so the stored value of the other axis comes back if either pivot
     * setter runs again.
     */
    public boolean resetPivot() {
        this.pivotSet = false;
        return true;
    }

    public boolean setCameraDistance(float cameraDistance) {
        this.cameraDistance = cameraDistance;
        return true;
    }

    public float getCameraDistance() {
        return this.cameraDistance;
    }

    public boolean setClipToBounds(boolean clipToBounds) {
        this.clipToBounds = clipToBounds;
        return true;
    }

    public boolean getClipToBounds() {
        return this.clipToBounds;
    }

    public boolean setClipToOutline(boolean clipToOutline) {
        this.clipToOutline = clipToOutline;
        return true;
    }

    public boolean getClipToOutline() {
        return this.clipToOutline;
    }

    /**
     * Null turns the flag off but leaves the old rectangle stored, and clipRect() still returns
     * it.
     */
    public boolean setClipRect(Rect clipRect) {
        this.hasClipRect = clipRect != null;
        if (clipRect != null) {
            this.clipRect.set(clipRect);
        }
        return true;
    }

    /**
     * The node keeps one Outline for its whole life; null empties it instead of replacing it.
     */
    public boolean setOutline(Outline outline) {
        if (outline == null) {
            this.outline.setEmpty();
        } else {
            this.outline.set(outline);
        }
        return true;
    }

    /**
     * A shadow needs a non-empty, non-transparent outline and a positive Z. Elevation 4 with
     * translationZ -4 gives a Z of 0 and no shadow.
     */
    public boolean hasShadow() {
        return !this.outline.isEmpty() && this.outline.getAlpha() != 0f && getZ() > 0f;
    }

    public boolean setSpotShadowColor(int color) {
        this.spotShadow = color;
        return true;
    }

    public int getSpotShadowColor() {
        return this.spotShadow;
    }

    public boolean setAmbientShadowColor(int color) {
        this.ambientShadow = color;
        return true;
    }

    public int getAmbientShadowColor() {
        return this.ambientShadow;
    }

    public boolean setHasOverlappingRendering(boolean hasOverlappingRendering) {
        this.overlapping = hasOverlappingRendering;
        return true;
    }

    public boolean hasOverlappingRendering() {
        return this.overlapping;
    }

    /**
     * The paint argument isn't kept; only the flag is stored.
     */
    public boolean setUseCompositingLayer(boolean useCompositingLayer, Paint paint) {
        this.compositing = useCompositingLayer;
        return true;
    }

    public boolean getUseCompositingLayer() {
        return this.compositing;
    }

    public boolean setRenderEffect(RenderEffect renderEffect) {
        this.renderEffect = renderEffect;
        return true;
    }

    public boolean setForceDarkAllowed(boolean allow) {
        this.forceDark = allow;
        return true;
    }

    public boolean isForceDarkAllowed() {
        return this.forceDark;
    }

    public boolean setProjectBackwards(boolean shouldProject) {
        return true;
    }

    public boolean setProjectionReceiver(boolean shouldRecieve) {
        return true;
    }

    /**
     * Stores a new Matrix built from the argument, or null to remove it. getAnimationMatrix
     * returns that stored instance, so changing it changes later getMatrix results.
     */
    public boolean setAnimationMatrix(Matrix matrix) {
        this.animationMatrix = matrix != null ? new Matrix(matrix) : null;
        return true;
    }

    public Matrix getAnimationMatrix() {
        return this.animationMatrix;
    }

    public float getZ() {
        return this.elevation + this.translationZ;
    }

    public void addPositionUpdateListener(PositionUpdateListener listener) {
        this.positionListener = listener;
    }

    /**
     * Clears the slot only when the given instance is the current listener.
     */
    public void removePositionUpdateListener(PositionUpdateListener listener) {
        if (this.positionListener == listener) {
            this.positionListener = null;
        }
    }

    /**
     * Checks translation, scale and rotation only; the animation matrix and translationZ are not
     * considered.
     */
    public boolean hasIdentityMatrix() {
        return this.translationX == 0f
            && this.translationY == 0f
            && this.scaleX == 1f
            && this.scaleY == 1f
            && this.rotationX == 0f
            && this.rotationY == 0f
            && this.rotationZ == 0f;
    }

    public long computeApproximateMemoryUsage() {
        return 0L;
    }

    public long computeApproximateMemoryAllocated() {
        return 0L;
    }

    public boolean isForceDarkAllowedInternal() {
        return this.forceDark;
    }

    /**
     * Moves the pivot to the origin, scales, rotates about Z, approximates X and Y rotation by
     * scaling by their cosines, then moves back and adds translation. The animation matrix is
     * pre-concatenated, so it is applied to points first. With 100 by 100 bounds, scale 2 and no
     * pivot set, (0,0) maps to (-50,-50) and the center stays at (50,50).
     */
    public void getMatrix(Matrix outMatrix) {
        outMatrix.reset();
        float pivotX = getPivotX();
        float pivotY = getPivotY();
        outMatrix.setTranslate(-pivotX, -pivotY);
        outMatrix.postScale(this.scaleX, this.scaleY);
        if (this.rotationZ != 0f) {
            outMatrix.postRotate(this.rotationZ);
        }
        if (this.rotationX != 0f || this.rotationY != 0f) {
            // Rotating 60 degrees about X halves the height; at 90 degrees the height shrinks to
            // nearly zero.
            outMatrix.postScale((float) Math.cos(Math.toRadians(this.rotationY)),
                                (float) Math.cos(Math.toRadians(this.rotationX)));
        }
        outMatrix.postTranslate(pivotX + this.translationX, pivotY + this.translationY);
        if (this.animationMatrix != null) {
            outMatrix.preConcat(this.animationMatrix);
        }
    }

    /**
     * A transform that can't be inverted, such as one with scale 0, yields identity instead.
     */
    public void getInverseMatrix(Matrix outMatrix) {
        Matrix matrix = new Matrix();
        getMatrix(matrix);
        if (!matrix.invert(outMatrix)) {
            outMatrix.reset();
        }
    }

    /**
     * Adds the node's left and top after its own transform, which maps local points into the
     * parent. With left 20, top 30 and default properties, (0,0) lands at (20,30).
     */
    public void transformInParent(Matrix matrix) {
        getMatrix(matrix);
        matrix.postTranslate(this.left, this.top);
    }

    /**
     * Returns the live Outline, so edits made through it change the node.
     */
    public Outline outline() {
        return this.outline;
    }

    public boolean hasClipRect() {
        return this.hasClipRect;
    }

    public Rect clipRect() {
        return this.clipRect;
    }

    @Override
    public String toString() {
        return "RenderNode{" + this.name + " " + this.left + "," + this.top
            + "-" + this.right + "," + this.bottom + "}";
    }
}
