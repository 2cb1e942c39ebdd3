package android.app.job;

import android.app.Service;
import android.os.Binder;
import android.os.IBinder;

/**
 * A basic service implementation for communicating with the
 * {@link android.app.job.JobScheduler}.
 */

public abstract class JobServiceEngine {

	/**
	 * Each engine gets its own fresh Binder, not tied to the service.
	 */
	private final IBinder binder = new Binder();

	public JobServiceEngine(Service service) {
		// The service is only null-checked and never stored.
		if(service == null)
			throw new NullPointerException("service");
	}

	/**
	 * Retrieve the Binder object associated with this engine.
	 */
	public final IBinder getBinder() {

		return binder;
	}

	/**
	 * @param params The parameters identifying this job.
	 * @return <code>true</code> if your service is still working on the job,
	 * <code>false</code> if there's no more work to be done for this job.
	 */
	public abstract boolean onStartJob(JobParameters params);

	/**
	 * @param params Parameters identifying this job.
	 */
	public abstract boolean onStopJob(JobParameters params);

	public void onNetworkChanged(JobParameters params) {

	}

	/**
	 * Signal that you've finished executing; the job is removed from the pending jobs.
	 *
	 * @param params Parameters identifying this job.
	 * @param needsReschedule Ignored.
	 */
	public void jobFinished(JobParameters params, boolean needsReschedule) {
		if(params == null)
			throw new NullPointerException("params");
		// Removes the job from pending. needsReschedule is ignored, so the job never runs again.
		JobScheduler.finished(params);
	}
}
