/*
 * Handles the PING broadcast: an intent whose repeat extra is true only reports
 * JobsActivity.repeated(). Any other intent logs its action, whether it runs on the main looper
 * and whether the context is the Application, then reports alarmed().
 */
package snx.test.jobs;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

/** The manifest's receiver for snx.test.PING. */
public class PingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("repeat", false)) {
            JobsActivity.repeated();
            // Returning here keeps a repeated ping from being logged or counted as the alarm.
            return;
        }
        JobsActivity.log("manifest receiver " + intent.getAction() + " main " + (Looper.myLooper() == Looper.getMainLooper())
            + " application " + (context instanceof Application));
        JobsActivity.alarmed();
    }
}
