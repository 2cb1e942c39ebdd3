package android.text.style;

import android.graphics.drawable.Drawable;

public class ImageSpan extends DynamicDrawableSpan {
    private final Drawable drawable;
    private final String source;

    /**
     * source is the image's address, kept so Html can write the img tag back.
     */
    public ImageSpan(Drawable drawable, String source) {
        this.drawable = drawable;
        this.source = source;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public String getSource() {
        return source;
    }
}
