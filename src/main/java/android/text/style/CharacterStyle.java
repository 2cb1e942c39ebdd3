package android.text.style;

import android.text.TextPaint;

/**
 * A span that changes how the characters it covers are drawn.
 */
public abstract class CharacterStyle {
    public abstract void updateDrawState(TextPaint tp);
}
