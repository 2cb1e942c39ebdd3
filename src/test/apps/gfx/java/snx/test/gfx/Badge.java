package snx.test.gfx;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/** Reads its attributes the way a custom view does: XML, then style, then the theme's badgeStyle. */
public class Badge extends View {
    public Badge(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Badge, R.attr.badgeStyle, 0);
        Log.i("gfx", "badge " + a.getString(R.styleable.Badge_label) + " " + Integer.toHexString(a.getColor(R.styleable.Badge_tint, 0))
            + " " + a.getDimensionPixelSize(R.styleable.Badge_size, -1) + " " + a.getText(R.styleable.Badge_android_text));
        a.recycle();
    }
}
