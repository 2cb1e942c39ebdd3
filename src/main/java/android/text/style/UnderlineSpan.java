/*
 * Turns on the paint's underline flag for the text under the span.
 */
package android.text.style;

import android.text.TextPaint;

public class UnderlineSpan extends CharacterStyle {
    public UnderlineSpan() {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
    }
}
