/*
 * Relays the progress and drag-tracking hooks that AbsSeekBar calls into an optional listener,
 * adding the bar itself and the current progress to each call.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SeekBar extends AbsSeekBar {

  public interface OnSeekBarChangeListener {
    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    void onStartTrackingTouch(SeekBar seekBar);
    void onStopTrackingTouch(SeekBar seekBar);
  }

  /**
   * Optional; when it is null, each hook does nothing.
   */
  private OnSeekBarChangeListener listener;

  public SeekBar(Context context) {
    this(context, null);
  }

  public SeekBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SeekBar(Context context, AttributeSet attrs, int defaultStyle) {
    this(context, attrs, defaultStyle, 0);
  }

  @SuppressWarnings("unused")
  public SeekBar(Context context, AttributeSet attrs, int defaultStyle, int defaultRes) {
    super(context, attrs, defaultStyle, defaultRes);
  }

  public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
    this.listener = listener;
  }

  @Override
  void onProgressRefresh(boolean fromUser) {
    if (listener != null) {
      // Reads the progress at call time and passes on whether the user caused the change.
      listener.onProgressChanged(this, getProgress(), fromUser);
    }
  }

  @Override
  void onStartTrackingTouch() {
    if (listener != null) {
      listener.onStartTrackingTouch(this);
    }
  }

  @Override
  void onStopTrackingTouch() {
    if (listener != null) {
      listener.onStopTrackingTouch(this);
    }
  }

  @Override
  public CharSequence getAccessibilityClassName() {
    return SeekBar.class.getName();
  }
}
