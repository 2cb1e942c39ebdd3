package android.graphics;

/** Holds the blend mode that Paint.setXfermode copies into the paint. */
public class Xfermode {
    BlendMode mode;

    public Xfermode() {
    }
}
