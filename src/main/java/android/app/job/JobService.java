/*
 * Bridges a JobServiceEngine to subclass callbacks: the engine's start and stop calls forward to
 * onStartJob and onStopJob, onBind returns the engine's binder, and jobFinished reports back
 * through that same engine.
 */
package android.app.job;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * JobScheduler.Local calls onStartJob on the main thread; a job that returns true stays pending
 * until jobFinished.
 */
public abstract class JobService extends Service {
    /**
     * Each service instance owns one anonymous engine that forwards to its abstract methods.
     */
    private final JobServiceEngine engine = new JobServiceEngine(this) {
        @Override
        public boolean onStartJob(JobParameters params) {
            return JobService.this.onStartJob(params);
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            return JobService.this.onStopJob(params);
        }
    };

    @Override
    public final IBinder onBind(Intent intent) {
        return engine.getBinder();
    }

    public abstract boolean onStartJob(JobParameters params);

    public abstract boolean onStopJob(JobParameters params);

    public final void jobFinished(JobParameters params, boolean wantsReschedule) {
        engine.jobFinished(params, wantsReschedule);
    }
}
