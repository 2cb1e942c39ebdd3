/*
 * Callbacks for a bound service's connection; onNullBinding defaults to doing nothing, so
 * implementers need not override it.
 */
package android.content;

import android.os.IBinder;

public interface ServiceConnection {
    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);

    default void onNullBinding(ComponentName name) {
    }
}
