/*
 * Menu inflater whose constructor takes a context but keeps no state.
 */
package android.view;

import android.content.Context;

public class MenuInflater {
    public MenuInflater(Context context) {
    }
}
