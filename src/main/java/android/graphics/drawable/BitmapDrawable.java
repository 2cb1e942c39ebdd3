/*
 * Wraps one Bitmap and draws it into the drawable's bounds in one of two modes. With no tile mode
 * set, the bitmap is scaled and placed by gravity. Once a tile mode is set, a BitmapShader on the
 * shared Paint fills the whole bounds with repeated copies. inflate fills the bitmap, gravity and
 * tiling from XML attributes. The shader is built from whichever bitmap is present at the time the
 * tile mode is set, so the bitmap must be assigned first.
 */
package android.graphics.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BitmapDrawable extends Drawable {
  private Bitmap bitmap;
  /**
   * The one Paint carries the shader, alpha and color filter for both drawing modes, which is why
   * setAlpha and setColorFilter only touch this object.
   */
  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private int gravity = Gravity.FILL;
  private Shader.TileMode tileX;
  private Shader.TileMode tileY;
  /**
   * Reused output rectangle for Gravity.apply, so draw allocates nothing.
   */
  private final Rect dst = new Rect();

  public BitmapDrawable(Resources res, Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public BitmapDrawable(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  BitmapDrawable() {}

  private static final int[] BITMAP_ATTRS = { 16843033, 16842927, 16843265 };

  public void inflate(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
    throws XmlPullParserException, IOException
  {
    super.inflate(res, parser, attrs, theme);

    // Index 0 is read as the source resource id, 1 as gravity and 2 as the tile mode ordinal,
    // matching the array order.
    TypedArray a = DrawableXml.obtain(res, theme, attrs, BITMAP_ATTRS);
    try {
      final int src = a.getResourceId(0, 0);
      if (src == 0) {
        throw new XmlPullParserException(parser.getPositionDescription()
          + ": <bitmap> requires a valid 'src' attribute");
      }

      final Drawable dr = res.getDrawable(src, theme);
      // Only another BitmapDrawable's bitmap is taken. Any other drawable type leaves bitmap
      // unchanged.
      if (dr instanceof BitmapDrawable) {
        bitmap = ((BitmapDrawable) dr).bitmap;
      }

      gravity = a.getInt(1, Gravity.FILL);
      int tileMode = a.getInt(2, -1);
      // A missing tile attribute yields -1, which keeps the gravity path. This step runs after
      // bitmap is assigned, so the shader has a bitmap to wrap.
      if (tileMode >= 0) {
        Shader.TileMode mode = Shader.TileMode.values()[tileMode];
        setTileModeXY(mode, mode);
      }

    } finally {
      a.recycle();
    }

    DrawableXml.skip(parser);
  }


  public final Bitmap getBitmap() {
    return bitmap;
  }


  public final Paint getPaint() {
    return paint;
  }


  public int getGravity() {
    return gravity;
  }


  public void setGravity(int gravity) {
    this.gravity = gravity;
    invalidateSelf();
  }


  public Shader.TileMode getTileModeX() {
    return tileX;
  }


  public Shader.TileMode getTileModeY() {
    return tileY;
  }


  public void setTileModeX(Shader.TileMode mode) {
    setTileModeXY(mode, tileY);
  }


  public final void setTileModeY(Shader.TileMode mode) {
    setTileModeXY(tileX, mode);
  }


  public void setTileModeXY(Shader.TileMode xmode, Shader.TileMode ymode) {
    tileX = xmode;
    tileY = ymode;
    // Both modes null, or no bitmap, clears the shader and draw falls back to gravity. If only one
    // axis is given, the other axis uses CLAMP, so setTileModeX(REPEAT) alone still tiles
    // horizontally.
    paint.setShader(bitmap == null || xmode == null && ymode == null
      ? null
      : new BitmapShader(bitmap,
      xmode != null ? xmode : Shader.TileMode.CLAMP,
      ymode != null ? ymode : Shader.TileMode.CLAMP));

    invalidateSelf();
  }


  public void draw(Canvas canvas) {
    if (bitmap == null) {
      return;
    }

    final Rect bounds = getBounds();
    if (paint.getShader() != null) {
      final int count = canvas.save();
      // The shader tiles from the canvas origin, so translating to the bounds' corner starts the
      // first tile at the top-left of the bounds. The saved count lets the translate be undone
      // afterwards.
      canvas.translate(bounds.left, bounds.top);
      canvas.drawRect(0.0F, 0.0F, bounds.width(), bounds.height(), paint);
      canvas.restoreToCount(count);
    } else {
      // Gravity.apply fits a bitmap-sized box into bounds. FILL stretches it to the whole bounds.
      // The null source rectangle in drawBitmap means the whole bitmap is scaled into dst.
      Gravity.apply(gravity, bitmap.getWidth(), bitmap.getHeight(), bounds, dst,
        getLayoutDirection());
      canvas.drawBitmap(bitmap, null, dst, paint);
    }
  }


  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
    invalidateSelf();
  }


  public int getAlpha() {
    return paint.getAlpha();
  }


  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
    invalidateSelf();
  }


  public int getOpacity() {
    // Without a shader, any gravity other than FILL can leave part of the bounds uncovered, so the
    // result is reported as translucent.
    return bitmap == null || bitmap.hasAlpha() || paint.getAlpha() < 255
      || (paint.getShader() == null && gravity != Gravity.FILL)
      ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
  }


  public int getIntrinsicWidth() {
    // A value of -1 reports no intrinsic size when there is no bitmap.
    return bitmap != null ? bitmap.getWidth() : -1;
  }


  public int getIntrinsicHeight() {
    return bitmap != null ? bitmap.getHeight() : -1;
  }
}
