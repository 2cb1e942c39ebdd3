package android.graphics;

import java.io.InputStream;

/** An animated image; only its first frame is decoded. */
public class Movie {
    private final Bitmap frame;

    private Movie(Bitmap frame) {
        this.frame = frame;
    }

    /** Null when the data cannot be decoded, as in the SDK. */
    public static Movie decodeStream(InputStream is) {
        Bitmap frame = BitmapFactory.decodeStream(is);
        return frame != null ? new Movie(frame) : null;
    }
}
