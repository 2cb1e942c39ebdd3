/*
 * Fills its bounds with one ARGB color. baseColor keeps the color as set, while useColor is that
 * color with its alpha scaled by setAlpha, and useColor is what gets drawn and reported. A color
 * filter forces drawing and translucency even when the color is fully transparent. The constant
 * state rebuilds from baseColor only.
 */
package android.graphics.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ColorDrawable extends Drawable {
  private final Paint paint = new Paint(1);
  private int baseColor;
  private int useColor;
  private ColorFilter filter;

  public ColorDrawable() {}

  public ColorDrawable(int color) {
    setColor(color);
  }


  public void draw(Canvas canvas) {
    // A zero-alpha color with no filter would draw nothing, so the draw call is skipped.
    if (useColor >>> 24 != 0 || filter != null) {
      paint.setColor(useColor);
      paint.setColorFilter(filter);
      canvas.drawRect(getBounds(), paint);
    }
  }


  public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
    throws XmlPullParserException, IOException
  {
    super.inflate(r, parser, attrs, theme);

    TypedArray a = DrawableXml.obtain(r, theme, attrs, new int[] { 16843173 });
    try {
      setColor(a.getColor(0, baseColor));
    } finally {
      a.recycle();
    }
  }


  public int getColor() {
    return useColor;
  }


  public void setColor(int color) {
    // The check compares both fields, so after setAlpha has changed useColor, setting the same
    // base color again still restores full alpha.
    if (baseColor == color && useColor == color) {
      return;
    }
    useColor = color;
    baseColor = color;
    invalidateSelf();
  }

  public int getAlpha() {
    return useColor >>> 24;
  }


  public void setAlpha(int alpha) {
    // Maps 0..255 to 0..256 so that a shift by 8 can stand in for division by 255. For example,
    // alpha 128 becomes 129, and a base alpha of 200 gives 200 * 129 >> 8 = 100. Alpha 255 becomes
    // 256 and leaves the base alpha unchanged.
    alpha = alpha + (alpha >> 7);
    int baseAlpha = baseColor >>> 24;
    baseAlpha *= alpha;
    baseAlpha >>= 8;
    // Keeps the RGB bits of baseColor and replaces only the top alpha byte.
    useColor = baseColor & 0xFFFFFF | baseAlpha << 24;
    invalidateSelf();
  }


  public void setColorFilter(ColorFilter colorFilter) {
    filter = colorFilter;
    invalidateSelf();
  }


  public ColorFilter getColorFilter() {
    return filter;
  }


  public int getOpacity() {
    if (filter != null) {
      return PixelFormat.TRANSLUCENT;
    }
    int alpha = useColor >>> 24;
    return alpha == 255
      ? PixelFormat.OPAQUE
      : (alpha == 0 ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT);
  }


  public void getOutline(Outline outline) {
    outline.setRect(getBounds());
    outline.setAlpha((useColor >>> 24) / 255.0F);
  }


  public Drawable.ConstantState getConstantState() {
    return new ConstantState() {
      // Captured when the state is requested. Later alpha scaling and the filter are not carried
      // into new drawables.
      final int color = baseColor;

      public Drawable newDrawable() {
        return new ColorDrawable(color);
      }

      public int getChangingConfigurations() {
        return 0;
      }
    };
  }
}
