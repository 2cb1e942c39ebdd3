/*
 * Logs the intent's action and whether at least 400 ms have passed since JobsActivity's start,
 * then counts this arrival toward ending the alarm job.
 */
package snx.test.jobs;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

/** Started by an alarm's PendingIntent; finishes at once. */
public class AlarmActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        JobsActivity.log("alarm activity " + getIntent().getAction() + " on time "
            + (SystemClock.elapsedRealtime() - JobsActivity.start >= 400));
        JobsActivity.alarmed();
        finish();
    }
}
