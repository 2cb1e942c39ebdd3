/*
 * Takes a Context but neither keeps nor uses it; has no other members.
 */
package android.view.accessibility;

import android.content.Context;

public class CaptioningManager {
    public CaptioningManager(Context context) {
    }
}
