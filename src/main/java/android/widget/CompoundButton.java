package android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A button with a checked state that each click flips.
 */
public abstract class CompoundButton extends Button implements Checkable {
    private static final String NS = "http://schemas.android.com/apk/res/android";

    private boolean checked;
    /**
     * Set while the listener runs, so a listener that flips this button again does not hear
     * itself recursively.
     */
    private boolean broadcasting;
    /**
     * The enclosing RadioGroup's listener; it hears every change.
     */
    OnCheckedChangeListener widgetListener;

    public CompoundButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (attrs != null) checked = attrs.getAttributeBooleanValue(NS, "checked", false);
        // The platform's compound button styles make them clickable, and the subclasses here pass
        // no default style, so it is done here unless the layout says otherwise.
        if (attrs == null || attrs.getAttributeValue(NS, "clickable") == null) setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) return;
        this.checked = checked;
        if (broadcasting) return;
        broadcasting = true;
        if (widgetListener != null) widgetListener.onCheckedChanged(this, checked);
        broadcasting = false;
    }

    public void toggle() {
        setChecked(!checked);
    }

    /**
     * The state flips before the click listener runs, so it sees the new state.
     */
    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return CompoundButton.class.getName();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }
}
