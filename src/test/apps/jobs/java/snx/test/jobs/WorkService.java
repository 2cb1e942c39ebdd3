/*
 * Runs scheduled jobs. onStartJob logs the job id and whether at least 300 ms passed since
 * JobsActivity.start, then returns true so the job stays open until a task on the main looper
 * calls jobFinished, logs the pending job count and finishes the current activity.
 */
package snx.test.jobs;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** The manifest's JobService: finishes its job on a later turn of the main looper. */
public class WorkService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        JobsActivity.log("job " + params.getJobId() + " after its latency "
            + (SystemClock.elapsedRealtime() - JobsActivity.start >= 300));
        new Handler(Looper.getMainLooper()).post(() -> {
            // Finishing first means the pending count below is taken after this job ends; false
            // asks for no reschedule.
            jobFinished(params, false);
            JobsActivity.log("pending " + getSystemService(JobScheduler.class).getAllPendingJobs().size());
            JobsActivity.current.finish();
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the scheduler not to retry a stopped job.
        return false;
    }
}
