/*
 * Lifecycle base whose context is attached late: attachService sets the base context and the
 * application, and stopSelf hands the service to Services.stop. Unless overridden, onStartCommand
 * returns START_STICKY and onUnbind returns false.
 */
package android.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.IBinder;

import snx.android.app.Services;

/**
 * Created and driven by snx.android.app.Services; every lifecycle call comes on the main thread.
 */
public abstract class Service extends ContextWrapper {
    /**
     * Return codes for onStartCommand.
     */
    public static final int START_STICKY_COMPATIBILITY = 0;
    public static final int START_STICKY = 1;
    public static final int START_NOT_STICKY = 2;
    public static final int START_REDELIVER_INTENT = 3;

    private Application application;

    public Service() {
        // The base context comes with attachService, before onCreate.
        super(null);
    }

    public final void attachService(Context base, Application application) {
        attachBaseContext(base);
        this.application = application;
    }

    public final Application getApplication() {
        // Null until attachService runs.
        return application;
    }

    public void onCreate() {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public void onDestroy() {
    }

    public abstract IBinder onBind(Intent intent);

    public boolean onUnbind(Intent intent) {
        return false;
    }

    public final void stopSelf() {
        Services.stop(this);
    }
}
