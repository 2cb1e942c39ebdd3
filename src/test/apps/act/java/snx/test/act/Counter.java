/*
 * Saves count under the key "count" in a Bundle and restores it by casting the incoming state back
 * to a Bundle, so Main can check that a value survives recreation.
 */
package snx.test.act;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/** A view that keeps a count in the saved view state and logs its first draw. */
public class Counter extends View {
    /**
     * Package-private so that Main sets it directly.
     */
    int count;
    private boolean drawn;

    public Counter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        var state = new Bundle();
        state.putInt("count", count);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle made by onSaveInstanceState; any other Parcelable would throw
        // ClassCastException.
        count = ((Bundle) state).getInt("count");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawn) Log.i("act", "drawn " + getWidth() + "x" + getHeight());
        // Stays true after the first draw, so later redraws log nothing.
        drawn = true;
    }
}
