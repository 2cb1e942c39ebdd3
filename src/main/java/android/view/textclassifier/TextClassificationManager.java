/*
 * Takes a Context but neither keeps nor uses it; has no other members.
 */
package android.view.textclassifier;

import android.content.Context;

public final class TextClassificationManager {
    public TextClassificationManager(Context context) {
    }
}
