/*
 * Reports spell checking as disabled; the constructor ignores its context and keeps no state.
 */
package android.view.textservice;

import android.content.Context;

public final class TextServicesManager {
    public TextServicesManager(Context context) {}

    public boolean isSpellCheckerEnabled() {
        return false;
    }
}
