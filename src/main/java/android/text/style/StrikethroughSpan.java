/*
 * Turns on the paint's strike-through flag for the text under the span.
 */
package android.text.style;

import android.text.TextPaint;

public class StrikethroughSpan extends CharacterStyle {
    public StrikethroughSpan() {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setStrikeThruText(true);
    }
}
