/*
 * Logs "application onCreate" under the "boot" tag after the default setup.
 */
package snx.test.boot;

import android.app.Application;
import android.util.Log;

public class BootApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("boot", "application onCreate");
    }
}
