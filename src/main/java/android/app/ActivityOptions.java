/*
 * Holds activity launch options and writes them to a Bundle. Every factory returns a fresh object
 * with default values, whatever its arguments. Only launch bounds, launch display id and the
 * pending-intent background start mode are kept: chained setters set them, update() merges them
 * and toBundle() writes them. Each field's default (null, -1, SYSTEM_DEFINED) counts as unset in
 * update() and toBundle().
 */
package android.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

public class ActivityOptions {

  public static final int MODE_BACKGROUND_ACTIVITY_START_SYSTEM_DEFINED = 0;
  public static final int MODE_BACKGROUND_ACTIVITY_START_ALLOWED = 1;
  public static final int MODE_BACKGROUND_ACTIVITY_START_DENIED = 2;
  public static final int MODE_BACKGROUND_ACTIVITY_START_ALLOW_ALWAYS = 3;

  private static final String KEY_LAUNCH_BOUNDS = "android:activity.launchBounds";
  private static final String KEY_LAUNCH_DISPLAY_ID = "android.activity.launchDisplayId";

  private static final String KEY_PENDING_INTENT_BACKGROUND_ACTIVITY_START_MODE
      = "android.pendingIntent.backgroundActivityAllowed";

  private Rect launchBounds;
  /**
   * -1 means no display was chosen; toBundle omits it, and update() never copies it over a chosen
   * value.
   */
  private int launchDisplayId = -1;
  private int backgroundStartMode = MODE_BACKGROUND_ACTIVITY_START_SYSTEM_DEFINED;

  private ActivityOptions() {
  }

  public static ActivityOptions makeBasic() {
    return new ActivityOptions();
  }

  public static ActivityOptions makeCustomAnimation(Context context, int enterResId, int exitResId) {
    return new ActivityOptions();
  }

  public static ActivityOptions makeScaleUpAnimation(View source, int startX, int startY,
      int startWidth, int startHeight) {
    return new ActivityOptions();
  }

  public static ActivityOptions makeClipRevealAnimation(View source, int startX, int startY,
      int width, int height) {
    return new ActivityOptions();
  }

  public static ActivityOptions makeThumbnailScaleUpAnimation(View source, Bitmap thumbnail,
      int startX, int startY) {
    return new ActivityOptions();
  }

  public static ActivityOptions makeSceneTransitionAnimation(Activity activity, View sharedElement,
      String sharedElementName) {
    return new ActivityOptions();
  }

  @SafeVarargs
  public static ActivityOptions makeSceneTransitionAnimation(Activity activity,
      Pair<View, String>... sharedElements) {
    return new ActivityOptions();
  }

  public static ActivityOptions makeTaskLaunchBehind() {
    return new ActivityOptions();
  }

  public Rect getLaunchBounds() {
    return launchBounds;
  }

  public ActivityOptions setLaunchBounds(Rect screenSpacePosition) {
    // Storing a copy keeps later changes to the caller's Rect from altering these options.
    launchBounds = (screenSpacePosition != null) ? new Rect(screenSpacePosition) : null;
    return this;
  }

  public int getLaunchDisplayId() {
    return launchDisplayId;
  }

  public ActivityOptions setLaunchDisplayId(int launchDisplayId) {
    this.launchDisplayId = launchDisplayId;
    return this;
  }

  public ActivityOptions setPendingIntentBackgroundActivityStartMode(int state) {
    backgroundStartMode = state;
    return this;
  }

  public int getPendingIntentBackgroundActivityStartMode() {
    return backgroundStartMode;
  }

  public void requestUsageTimeReport(PendingIntent receiver) {
  }

  public void update(ActivityOptions otherOptions) {
    if (otherOptions.launchBounds != null) {
      // Only fields the other options have set override these: another object with display 2 and
      // no bounds keeps this object's bounds and takes display 2.
      launchBounds = otherOptions.launchBounds;
    }
    if (otherOptions.launchDisplayId != -1) {
      launchDisplayId = otherOptions.launchDisplayId;
    }
    // Because SYSTEM_DEFINED counts as unset, merging can't reset a mode already chosen here back
    // to it.
    if (otherOptions.backgroundStartMode != MODE_BACKGROUND_ACTIVITY_START_SYSTEM_DEFINED) {
      backgroundStartMode = otherOptions.backgroundStartMode;
    }
  }

  public Bundle toBundle() {
    Bundle b = new Bundle();
    if (launchBounds != null) {
      // Unset fields are left out, so a reader of the Bundle finds the key missing instead of a
      // default value.
      b.putParcelable(KEY_LAUNCH_BOUNDS, launchBounds);
    }
    if (launchDisplayId != -1) {
      b.putInt(KEY_LAUNCH_DISPLAY_ID, launchDisplayId);
    }
    if (backgroundStartMode != MODE_BACKGROUND_ACTIVITY_START_SYSTEM_DEFINED) {
      b.putInt(KEY_PENDING_INTENT_BACKGROUND_ACTIVITY_START_MODE, backgroundStartMode);
    }
    return b;
  }

  @Override
  public String toString() {
    return "ActivityOptions("
        + hashCode()
        + "), launchBounds="
        + launchBounds
        + ", launchDisplayId="
        + launchDisplayId;
  }
}
