/*
 * A started and bound service that logs each lifecycle callback. onCreate records the instance, so
 * a client can compare it with what the Local binder returns. Each onStartCommand also counts
 * toward ending the alarm job. START_NOT_STICKY means a killed service is not restarted, and
 * onUnbind returning false asks for no onRebind.
 */
package snx.test.jobs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** Logs its lifecycle; its binder hands out the service itself. */
public class EchoService extends Service {
    static EchoService instance;

    final class Local extends Binder {
        EchoService service() {
            return EchoService.this;
        }
    }

    @Override
    public void onCreate() {
        instance = this;
        JobsActivity.log("service onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobsActivity.log("service onStartCommand " + intent.getAction() + " startId " + startId);
        JobsActivity.alarmed();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        JobsActivity.log("service onBind");
        return new Local();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        JobsActivity.log("service onUnbind");
        return false;
    }

    @Override
    public void onDestroy() {
        JobsActivity.log("service onDestroy");
    }
}
