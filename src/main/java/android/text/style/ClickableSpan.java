package android.text.style;

import android.text.TextPaint;

/**
 * A span the user can tap; it is drawn as a link.
 */
public abstract class ClickableSpan extends CharacterStyle {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(true);
    }
}
