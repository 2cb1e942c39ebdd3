package android.graphics;

import java.io.InputStream;

/** An animated image; only its first frame is decoded, to tell whether the data is an image. */
public class Movie {
    private Movie() {
    }

    /** Null when the data cannot be decoded, as in the SDK. */
    public static Movie decodeStream(InputStream is) {
        return BitmapFactory.decodeStream(is) != null ? new Movie() : null;
    }
}
