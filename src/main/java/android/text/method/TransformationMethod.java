package android.text.method;

import android.view.View;

public interface TransformationMethod {
    /**
     * The text to show in place of source, for example dots for a password.
     */
    CharSequence getTransformation(CharSequence source, View view);
}
