/*
 * Declares a TextView subclass whose constructors chain down to the four-argument one. The shorter
 * constructors supply null attributes, then the buttonStyle theme attribute as the default style.
 * It reports its own class name for accessibility.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TextView the user presses; clicks reach the listener set with setOnClickListener.
 */
public class Button extends TextView {
    public Button(Context context) {
        this(context, null);
    }

    public Button(Context context, AttributeSet attrs) {
        // Passing buttonStyle lets the theme's button style apply when the XML sets no style.
        this(context, attrs, android.R.attr.buttonStyle, 0);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports Button rather than TextView, so accessibility services treat it as a button.
        return Button.class.getName();
    }
}
