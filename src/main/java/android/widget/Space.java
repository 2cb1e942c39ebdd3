/*
 * A view that takes up layout space but never draws anything, sized from its minimum dimensions
 * and the parent's measure specs.
 */
package android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public final class Space extends View {

  public Space(Context context) {
    this(context, null);
  }

  public Space(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public Space(Context context, AttributeSet attrs, int defaultStyle) {
    this(context, attrs, defaultStyle, 0);
  }

  @SuppressWarnings("unused")
  public Space(Context context, AttributeSet attrs, int defaultStyle, int defaultRes) {
    super(context, attrs, defaultStyle, defaultRes);
    // A VISIBLE view becomes INVISIBLE so it keeps its space; a GONE view stays GONE.
    if (getVisibility() == VISIBLE) {
      setVisibility(INVISIBLE);
    }
  }

  @Override
  public void draw(Canvas canvas) {}

  private static int size(int size, int spec) {
    int mode = MeasureSpec.getMode(spec), available = MeasureSpec.getSize(spec);
    // AT_MOST caps the size (minimum 0 with limit 300 gives 0), EXACTLY takes the available size
    // (300), and UNSPECIFIED keeps the minimum.
    return mode == MeasureSpec.AT_MOST
        ? Math.min(size, available)
        : mode == MeasureSpec.EXACTLY ? available : size;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = size(getSuggestedMinimumWidth(), widthMeasureSpec),
        height = size(getSuggestedMinimumHeight(), heightMeasureSpec);
    setMeasuredDimension(width, height);
  }
}
