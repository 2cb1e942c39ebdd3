/*
 * Logs the application class name under "boot" before creating it, then leaves the instantiation
 * to the default factory unchanged.
 */
package snx.test.boot;

import android.app.AppComponentFactory;
import android.app.Application;
import android.util.Log;

public class BootFactory extends AppComponentFactory {
    @Override
    public Application instantiateApplication(ClassLoader cl, String className)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Log.i("boot", "factory " + className);
        return super.instantiateApplication(cl, className);
    }
}
