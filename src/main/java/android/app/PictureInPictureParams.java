package android.app;

// Nothing in this runtime creates one; the type is named by the API only.
public final class PictureInPictureParams {
    private PictureInPictureParams() {
    }
}
