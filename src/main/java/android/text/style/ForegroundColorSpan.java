/*
 * Keeps one packed color and sets it as the paint's color whenever the text under the span is
 * drawn.
 */
package android.text.style;

import android.text.TextPaint;

public class ForegroundColorSpan extends CharacterStyle {
    private final int color;

    public ForegroundColorSpan(int color) {
        this.color = color;
    }

    public int getForegroundColor() {
        return color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
    }
}
