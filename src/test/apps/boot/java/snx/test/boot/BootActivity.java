/*
 * Each callback calls super first, then logs a fixed "activity" message under the "boot" tag;
 * onCreate also adds the app_name string.
 */
package snx.test.boot;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/** Logs each lifecycle step and finishes once resumed, so the run ends with the last activity. */
public class BootActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Log.i("boot", "activity onCreate " + getString(R.string.app_name));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("boot", "activity onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("boot", "activity onResume");
        // Finishing from onResume sends the activity through onPause, onStop and onDestroy, so all
        // six callbacks log in order.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("boot", "activity onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("boot", "activity onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("boot", "activity onDestroy");
    }
}
