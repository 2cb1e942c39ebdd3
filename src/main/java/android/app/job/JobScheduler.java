package android.app.job;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;

import snx.android.app.Services;

/**
 * This is an API for scheduling jobs that will be executed in your application's own process.
 * See {@link android.app.job.JobInfo} for how to construct them.
 */

public abstract class JobScheduler {

	/**
	 * Returned from {@link #schedule(JobInfo)} if the job was scheduled successfully.
	 */
	public static final int RESULT_SUCCESS = 1;

	/**
	 * Returned from {@link #schedule(JobInfo)} if the job could not be scheduled.
	 */
	public static final int RESULT_FAILURE = 0;

	/**
	 * Runs jobs in this process on the main looper. Each instance is scoped to one namespace, and
	 * null is the default scope.
	 */
	public static final class Local extends JobScheduler {
		private final Context context;
		private final String namespace;
		private final Handler handler = new Handler(Looper.getMainLooper());

		public Local(Context context) {
			this (context, null);
		}

		private Local(Context context, String namespace) {
			this.context = context;
			this.namespace = namespace;
		}

		@Override
		public JobScheduler forNamespace(String namespace) {
			// The super call only validates the name, throwing on null or empty. Its return value
			// is dropped.
			super.forNamespace(namespace);
			return new Local(context, namespace);
		}

		@Override
		public String getNamespace() {
			return namespace;
		}

		private boolean mine(JobInfo info) {
			// Objects.equals lets the null default namespace match jobs scheduled without one.
			return Objects.equals(namespaces.get(info), namespace);
		}

		@Override
		public int schedule(JobInfo info) {
			// Drops a pending job with the same id in this namespace first. Its already-posted
			// runnable then finds it gone and returns.
			cancel(info.getId());
			Object token = new Object();
			synchronized (pending) {
				pending.add(info);
				namespaces.put(info, namespace);
				tokens.put(info, token);
			}
			// The runnable is posted even if the job is cancelled later, so run must recheck
			// pending.
			handler.postDelayed(()->{
				synchronized (pending) {
					if (tokens.get(info) != token)
						return;
					tokens.remove(info);
				}
				run(info);
			}, info.getMinLatencyMillis());
			return RESULT_SUCCESS;
		}

		private void run(JobInfo info) {
			// The job may have been cancelled while waiting
			synchronized (pending) {
				// JobInfo does not override equals, so contains matches this exact object only.
				if (!pending.contains(info))
					return;
			}
			JobService service = (JobService) Services.get(info.getService());
			// If there is no service, or onStartJob returns false, the job finishes at once. On
			// true it stays pending until jobFinished. The lock is not held here, so the service
			// can call jobFinished from inside onStartJob.
			if(service == null || !service.onStartJob(new android.app.job.JobParameters(info)))
				finished(new android.app.job.JobParameters(info));
		}


		@Override
		public void cancel(int jobId) {
			synchronized (pending) {
				pending.removeIf(info -> {
					boolean result = info.getId() == jobId && mine(info);
					// Keeps the namespaces map in step with pending so removed jobs leave no
					// entries.
					if(result) namespaces.remove(info);
					return result;
				});
			}

		}

		@Override
		public void cancelAll() {
			synchronized (pending) {
				pending.removeIf(info -> {
					boolean result = mine(info);
					if(result) namespaces.remove(info);
					return result;
				});
			}
		}

		@Override
		public List<JobInfo> getAllPendingJobs() {
			synchronized (pending) {
				// A new list each call, so changes by the caller do not affect pending.
				ArrayList<JobInfo> list = new ArrayList<>();
				for(JobInfo info : pending) {
					if(mine(info))
						list.add(info);
				}
				return list;
			}
		}

		@Override
		public JobInfo getPendingJob(int id) {
			synchronized (pending) {
				for(JobInfo info : pending) {
					if(info.getId() == id && mine(info))
						return info;
				}
				return null;
			}
		}
	}

	/**
	 * Static, so all Local instances share one list. Both collections are guarded by this list's
	 * monitor.
	 */
	private static final ArrayList<JobInfo> pending = new ArrayList<>();
	/**
	 * Keyed by identity, so two JobInfo objects with the same id keep separate namespaces.
	 */
	private static final IdentityHashMap<JobInfo, String> namespaces = new IdentityHashMap<>();
	/**
	 * The token of the latest posted run for each JobInfo, so an earlier posted run is skipped.
	 */
	private static final IdentityHashMap<JobInfo, Object> tokens = new IdentityHashMap<>();

	/**
	 * Returns a JobScheduler whose methods are scoped to a namespace.
	 * @param namespace non-null, non-empty string associated with this instance of a job scheduler.
	 */
	public JobScheduler forNamespace(String namespace) {
		if(namespace == null)
			throw new NullPointerException("namespace cannot be null");
		if(namespace.isEmpty())
			throw new IllegalArgumentException("namespace cannot be empty");
		return this;
	}

	/**
	 * Returns the namespace that this instance of {@link JobScheduler} is scoped to.
	 *
	 * @see #forNamespace(String)
	 */
	public String getNamespace() {
		return null;
	}

	/**
	 * Schedule a job to be executed. Will replace any currently pending job with the same ID.
	 *
	 * @param job The job you wish scheduled.
	 * @return {@link #RESULT_SUCCESS} or {@link #RESULT_FAILURE}.
	 */
	public abstract int schedule(JobInfo job);

	/**
	 * Cancel a pending job.
	 * @param jobId unique identifier of the job.
	 */
	public abstract void cancel(int jobId);

	/**
	 * Cancel <b>all</b> pending jobs.
	 */

	public abstract void cancelAll();

	/**
	 * Retrieve all pending jobs.
	 * @return a list containing each pending job. An empty list indicates no jobs are pending.
	 */

	public abstract List<JobInfo> getAllPendingJobs();

	/**
	 * Retrieve the pending job that has been scheduled with the given <code>id</code>.
	 * @return The pending job, or null if there is none.
	 */
	public abstract JobInfo getPendingJob(int jobId);

	/**
	 * Schedules the job; the work item is not kept.
	 */
	public int enqueue(JobInfo job, JobWorkItem work) {
		// Acts like schedule, so it replaces a pending job with the same id.
		return schedule(job);
	}

	public JobScheduler() {

	}

	/**
	 * Removal is by identity. Finishing an old JobInfo leaves a newer one with the same id
	 * pending.
	 */
	static /* package */ void finished(JobParameters params) {
		synchronized (pending) {
			pending.removeIf(info -> info == params.info());
			namespaces.remove(params.info());
		}
	}
}
