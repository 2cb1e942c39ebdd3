/*
 * Logs its creation with the side string and asks for portrait. On the resulting configuration
 * change it logs the new orientation and the side string again, then finishes.
 */
package snx.test.act;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

/** Declares the orientation changes, so a rotation it requests reaches onConfigurationChanged. */
public class Handled extends Activity {
    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        Log.i("act", "Handled onCreate " + getString(R.string.side));
        // Main starts this activity while it is in landscape, so this request produces the
        // configuration change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Log.i("act", "Handled onConfigurationChanged " + config.orientation + " " + getString(R.string.side));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("act", "Handled onDestroy");
    }
}
