/*
 * One-method interface for views whose checked state can be set.
 */
package android.widget;

public interface Checkable {
    void setChecked(boolean checked);
}
