/*
 * Shows a child drawable only inside a rectangle whose size scales with the level. Level 0 hides
 * the child, and the maximum level shows all of it. Gravity decides which edge the visible part is
 * anchored to, and the orientation bits decide which axes shrink. Each level change triggers a
 * redraw, and getOpacity follows the same level rules.
 */
package android.graphics.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClipDrawable extends DrawableWrapper {
  public static final int HORIZONTAL = 1;
  public static final int VERTICAL = 2;
  /**
   * Levels run from 0 to this value. At this level the clip rectangle equals the bounds.
   */
  private static final int MAX_LEVEL = 10000;
  private int gravity;
  private int orientation;
  private final Rect tmp = new Rect();

  public ClipDrawable(Drawable drawable, int gravity, int orientation) {
    super(drawable);
    this.gravity = gravity;
    this.orientation = orientation;
  }


  ClipDrawable() {
    this(null, Gravity.LEFT, HORIZONTAL);
  }

  /** android:gravity, android:drawable, android:clipOrientation, in attribute id order. */
  private static final int[] CLIP_ATTRS = { 0x010100af, 0x01010199, 0x0101020a };

  public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
    throws XmlPullParserException, IOException
  {
    TypedArray a = DrawableXml.obtain(r, theme, attrs, CLIP_ATTRS);
    try {
      // Attributes that are absent keep the current fields. For the package-private constructor
      // these are LEFT gravity and HORIZONTAL orientation.
      gravity = a.getInt(0, gravity);
      orientation = a.getInt(2, orientation);
      // The child comes either from the attribute at index 1 or from a nested drawable tag.
      Drawable dr = DrawableXml.itemDrawable(r, parser, attrs, theme, a, 1);
      if (dr == null) {
        throw new XmlPullParserException(parser.getPositionDescription()
          + ": <clip> tag requires a 'drawable' attribute or child tag defining a drawable");
      }
      setDrawable(dr);
    } finally {
      a.recycle();
    }
  }

  protected boolean onLevelChange(int level) {
    super.onLevelChange(level);
    invalidateSelf();
    // Returning true tells the caller the appearance changed, since the clip size depends on the
    // level.
    return true;
  }


  public int getOpacity() {
    Drawable dr = getDrawable();
    // At level 0 nothing shows, so the result is transparent. At full level the child is drawn
    // whole and its own opacity applies. At any level in between, part of the bounds is uncovered.
    return dr == null || dr.getOpacity() == PixelFormat.TRANSPARENT || getLevel() == 0
      ? PixelFormat.TRANSPARENT
      : (getLevel() >= MAX_LEVEL ? dr.getOpacity() : PixelFormat.TRANSLUCENT);
  }


  public void draw(Canvas canvas) {
    final Drawable dr = getDrawable();
    final int level = getLevel();
    if (dr == null || level == 0) {
      return;
    }
    final Rect bounds = getBounds();
    int w = bounds.width();
    int h = bounds.height();
    // The orientation value is a bit set, so HORIZONTAL | VERTICAL shrinks both axes.
    if ((orientation & HORIZONTAL) != 0) {
      // The long cast keeps w * level from overflowing int. For example, a width of 300 at level
      // 5000 gives 300 * 5000 / 10000 = 150.
      w = (int) (((long) w) * level / MAX_LEVEL);
    }
    if ((orientation & VERTICAL) != 0) {
      h = (int) (((long) h) * level / MAX_LEVEL);
    }
    // Places the shrunken w × h box inside bounds according to gravity. With LEFT, the visible
    // strip grows from the left edge.
    Gravity.apply(gravity, w, h, bounds, tmp, getLayoutDirection());
    // Integer rounding can reach 0 at small levels, and then drawing is skipped.
    if (w > 0 && h > 0) {
      canvas.save();
      canvas.clipRect(tmp);
      dr.draw(canvas);
      canvas.restore();
    }
  }
}
