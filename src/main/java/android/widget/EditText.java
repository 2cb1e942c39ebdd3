package android.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * A TextView whose text is always an Editable the user types into.
 */
public class EditText extends TextView {
    public EditText(Context context) {
        this(context, null);
    }

    public EditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle, 0);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // TextView starts with a plain empty string when no text attribute was given; setting
        // it again makes the editable buffer that getText promises.
        if (!(super.getText() instanceof Editable)) setText(super.getText());
        // The platform's edit text style makes it take focus and clicks, even on a touch screen;
        // framework styles are not there at run time.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
    }

    @Override
    protected boolean getDefaultEditable() {
        return true;
    }

    @Override
    public Editable getText() {
        return (Editable) super.getText();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return EditText.class.getName();
    }
}
