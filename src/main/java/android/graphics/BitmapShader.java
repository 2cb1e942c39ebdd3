package android.graphics;

/** The bitmap is not registered with the display list: only drawBitmap does that. */
public class BitmapShader extends Shader {
    public BitmapShader(Bitmap bitmap, TileMode tileX, TileMode tileY) {
        this.kind = 4;
        this.bitmap = bitmap;
        this.tile = tileX;
        this.tileY = tileY;
    }
}
