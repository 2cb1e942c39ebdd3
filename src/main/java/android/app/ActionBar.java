/*
 * Abstract action bar API: subclasses supply show, hide, visibility and display options, while the
 * themed context defaults to null and the home-button setters do nothing.
 */
package android.app;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class ActionBar {

  public abstract void show();

  public abstract void hide();

  public abstract boolean isShowing();

  public abstract int getDisplayOptions();

  public Context getThemedContext() {
    return null;
  }

  public void setHomeActionContentDescription(int resid) {}

  public void setHomeAsUpIndicator(Drawable indicator) {}
}
