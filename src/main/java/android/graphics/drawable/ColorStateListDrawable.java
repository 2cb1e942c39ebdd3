/*
 * Fills its bounds with the color that a ColorStateList gives for the current state, scaled by a
 * separate alpha. color() works out that color on each call, so draw, getOpacity and getOutline
 * always follow the latest state and alpha. State queries and state changes are handed to the
 * list.
 */
package android.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;

public class ColorStateListDrawable extends Drawable {
  private final Paint paint = new Paint(1);
  private ColorStateList colors;
  private int alpha = 255;
  private ColorFilter filter;

  public ColorStateListDrawable() {
    // The default list holds only 0, which is fully transparent, so draw paints nothing unless a
    // filter is set.
    this(ColorStateList.valueOf(0));
  }

  public ColorStateListDrawable(ColorStateList colors) {
    this.colors = colors;
  }

  private int color() {
    // Falls back to the list's default color when no entry matches the current state.
    int argb = colors.getColorForState(getState(), colors.getDefaultColor());
    // Uses the same 0..256 scaling as ColorDrawable.setAlpha. For example, a list alpha of 255 at
    // alpha 128 gives 255 * 129 >> 8 = 128, while the RGB bits pass through unchanged.
    return argb & 0xFFFFFF | ((argb >>> 24) * (alpha + (alpha >> 7)) >> 8) << 24;
  }


  public void draw(Canvas canvas) {
    int color = color();
    if (color >>> 24 != 0 || filter != null) {
      paint.setColor(color);
      paint.setColorFilter(filter);
      canvas.drawRect(getBounds(), paint);
    }
  }


  public ColorStateList getColorStateList() {
    return colors;
  }


  public void setColorStateList(ColorStateList colors) {
    this.colors = colors;
    invalidateSelf();
  }


  public boolean isStateful() {
    return colors.isStateful();
  }


  public boolean hasFocusStateSpecified() {
    return colors.hasFocusStateSpecified();
  }


  protected boolean onStateChange(int[] stateSet) {
    invalidateSelf();
    // A stateless list cannot change color with state, so it returns false and reports no visible
    // change, although it still invalidates.
    return colors.isStateful();
  }


  public int getAlpha() {
    return alpha;
  }


  public void setAlpha(int alpha) {
    this.alpha = alpha;
    invalidateSelf();
  }


  public void clearAlpha() {
    setAlpha(255);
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
    int alpha = color() >>> 24;
    return alpha == 255
      ? PixelFormat.OPAQUE
      : (alpha == 0 ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT);
  }


  public void getOutline(Outline outline) {
    outline.setRect(getBounds());
    outline.setAlpha((color() >>> 24) / 255.0F);
  }


  public Drawable.ConstantState getConstantState() {
    // The list is captured now. The new drawable starts at alpha 255 with no filter.
    final ColorStateList list = colors;
    return new ConstantState() {
      public Drawable newDrawable() {
        return new ColorStateListDrawable(list);
      }

      public int getChangingConfigurations() {
        return 0;
      }
    };
  }
}
