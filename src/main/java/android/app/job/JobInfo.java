package android.app.job;

import android.content.ComponentName;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;

/**
 * Container of data passed to the {@link android.app.job.JobScheduler} describing a job.
 * These are constructed using the {@link JobInfo.Builder}.
 *
 * @see JobInfo.Builder
 */

public class JobInfo implements Parcelable {

	// Implementation

	final int id;
	/**
	 * All fields are copied from the Builder in the constructor and never reassigned.
	 */
	final ComponentName service;
	/**
	 * The reference is shared with the bundle given to setExtras, not copied, so later changes to
	 * that bundle show through getExtras.
	 */
	final PersistableBundle extras;
	final long minLatency;
	final long overrideDeadline;
	final boolean persisted;

	/**
	 * Only Builder.build calls this, so every JobInfo comes from a Builder.
	 */
	private JobInfo(Builder b) {

		this.id = b.id;
		this.service = b.service;
		this.extras = b.extras;
		this.minLatency = b.minLatency;
		this.overrideDeadline = b.overrideDeadline;
		this.persisted = b.persisted;
	}

	/**
	 * Unique job id associated with this class. This is assigned to your job by you, and is passed
	 * back to you in all of the system callbacks.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Bundle of extras which are returned to your application at execution time.
	 */
	public PersistableBundle getExtras() {
		return extras;
	}

	/**
	 * Name of the service endpoint that will be called back into by the JobScheduler.
	 */
	public ComponentName getService() {
		return service;
	}

	/**
	 * @see android.app.job.JobInfo.Builder#setMinimumLatency(long)
	 */
	public long getMinLatencyMillis() {
		// 0 when setMinimumLatency was never called. JobScheduler.Local uses this as the post
		// delay before the job runs.
		return minLatency;
	}

	/**
	 * @see android.app.job.JobInfo.Builder#setOverrideDeadline(long)
	 */
	public long getMaxExecutionDelayMillis() {
		// 0 when setOverrideDeadline was never called.
		return overrideDeadline;
	}

	/**
	 * @see android.app.job.JobInfo.Builder#setPersisted(boolean)
	 */
	public boolean isPersisted() {
		return persisted;
	}

	/**
	 * Always false, because setPeriodic stores nothing.
	 */
	public boolean isPeriodic() {
		return false;
	}

	/**
	 * Minimum time interval for a job.
	 */
	public static final long getMinPeriodMillis() {
		// 15 * 60 * 1000 = 900000 ms, which is 15 minutes. The product fits in an int and is
		// widened to long.
		return 15*60*1000;
	}

	/**
	 * Minimum flex time for a job.
	 */
	public static final long getMinFlexMillis() {
		// 5 * 60 * 1000 = 300000 ms, which is 5 minutes.
		return 5*60*1000;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this);
	}

	public static final class TriggerContentUri {

		public static final int FLAG_NOTIFY_FOR_DESCENDANTS = 1<<0;

		/**
		 * @param uri The URI that will be matched.
		 * @param flags 0 or {@link #FLAG_NOTIFY_FOR_DESCENDANTS}.
		 */
		public TriggerContentUri(Uri uri, int flags) { }
	}

	/**
	 * Builder class for constructing {@link JobInfo} objects.
	 * Only the extras, minimum latency, override deadline and persisted flag are kept;
	 * the other options are accepted and ignored.
	 */
	public static final class Builder {

		// Requires

		private final int id;
		private final ComponentName service;

		// Options


		private PersistableBundle extras = new PersistableBundle();
		private long minLatency;
		private long overrideDeadline;
		private boolean persisted;


		public Builder addTriggerContentUri(TriggerContentUri uri) {
			return this;
		}

		public Builder setTriggerContentUpdateDelay(long durationMs) {
			return this;
		}

		public Builder setTriggerContentMaxDelay(long durationMs) {
			return this;
		}

		public Builder setPeriodic(long intervalMillis, long flexMillis) {
			return this;
		}

		public Builder setPeriodic(long intervalMillis) {
			return this;
		}

		public Builder setRequiredNetworkType(int networkType) {
			return this;
		}

		public Builder setRequiredNetwork(NetworkRequest networkRequest) {
			return this;
		}

		public Builder setRequiresCharging(boolean requiresCharging) {
			return this;
		}

		public Builder setRequiresBatteryNotLow(boolean batteryNotLow) {
			return this;
		}

		public Builder setRequiresDeviceIdle(boolean requiresDeviceIdle) {
			return this;
		}

		public Builder setRequiresStorageNotLow(boolean storageNotLow) {
			return this;
		}

		/**
		 * Set some extras that are passed through to your job at execution time, which will be delivered
		 * through {@link JobParameters#getExtras()}.
		 */
		public Builder setExtras(PersistableBundle extras) {
			// null is accepted and stored as is. JobParameters.getExtras then returns null instead
			// of an empty bundle.
			this.extras = extras;
			return this;
		}

		public Builder setTransientExtras(Bundle extras) {
			return this;
		}

		public Builder setTraceTag(String tag) {
			return this;
		}


		/**
		 * Set the minimum amount of time to elapse before the job will be run,
		 * measured in milliseconds.
		 *
		 * @param minLatencyMillis Milliseconds before which this job will not be run.
		 */
		public Builder setMinimumLatency(long minLatencyMillis) {

			// Any value is stored unchecked, including a negative one.
			this.minLatency = minLatencyMillis;
			return this;
		}

		/**
		 * Set deadline which is the maximum scheduling latency.
		 * @param maxExecutionDelayMillis Milliseconds after which the job must be executed.
		 */
		public Builder setOverrideDeadline(long maxExecutionDelayMillis) {

			// No check against the minimum latency. JobScheduler.Local only reads the minimum
			// latency when timing the run.
			this.overrideDeadline = maxExecutionDelayMillis;
			return this;
		}

		public Builder setBackoffCriteria(long initialBackoffMillis, int backoffPolicy) {
			return this;
		}

		/**
		 * Set whether or not to persist this job across device reboots.
		 * Default is <code>false</code>.
		 */
		public Builder setPersisted(boolean isPersisted) {

			// The flag is only reported back by isPersisted.
			this.persisted = isPersisted;
			return this;
		}

		/**
		 * @param priority The value should be in the range {@link android.app.job.JobInfo#PRIORITY_MIN} to {@link android.app.job.JobInfo#PRIORITY_MAX}
		 */

		public Builder setPriority(int priority) {
			return this;
		}

		public Builder setPrefetch(boolean prefetch) {
			return this;
		}

		public Builder setImportantWhileForeground(boolean important) {
			return this;
		}

		public Builder setExpedited(boolean expedited) {
			return this;
		}

		/**
		 * @return The job object to hand to the JobScheduler. This object is immutable.
		 */
		public JobInfo build() {
			// Each call makes a distinct object. The scheduler tracks jobs by object identity, so
			// two builds with the same id are separate entries that share one extras bundle.
			return new JobInfo(this);
		}

		public Builder(int jobId, ComponentName jobService) {

			id = jobId;
			service = jobService;
		}
	}

	/**
	 * @see android.app.job.JobInfo.Builder#setBackoffCriteria(long, int)
	 */
	public static final long DEFAULT_INITIAL_BACKOFF_MILLIS = 30000;  // 30 seconds

	/**
	 * @see android.app.job.JobInfo.Builder#setBackoffCriteria(long,int)
	 */

	public static final long MAX_BACKOFF_DELAY_MILLIS = 5*60*60*1000;  // 5 hours

	/**
	 * Job should run when the network is available.
	 * @see android.app.job.JobInfo.Builder#setRequiredNetworkType(int)
	 */
	public static final int NETWORK_TYPE_ANY = 1;
	/**
	 * Job should run when the network is available when not roaming.
	 * @see android.app.job.JobInfo.Builder#setRequiredNetworkType(int)
	 */
	public static final int NETWORK_TYPE_NOT_ROAMING = 3;
	/**
	 * Job should run on an unmetered network
	 * @see android.app.job.JobInfo.Builder#setRequiredNetworkType(int)
	 */
	public static final int NETWORK_TYPE_UNMETERED = 2;

	/**
	 * Job should run on a metered network
	 * @see android.app.job.JobInfo.Builder#setRequiredNetworkType(int)
	 */
	public static final int NETWORK_TYPE_METERED = 4;

	/**
	 * Default. Job doesn't care about network constraints.
	 * @see android.app.job.JobInfo.Builder#setRequiredNetworkType(int)
	 */

	public static final int NETWORK_TYPE_NONE = 0;

	/**
	 * @see android.app.job.JobInfo.Builder#setRequiredNetworkType(int)
	 */

	public static final int NETWORK_TYPE_CELLULAR = NETWORK_TYPE_METERED;

	/**
	 * @see android.app.job.JobInfo.Builder#setBackoffCriteria(long, int)
	 */

	public static final int BACKOFF_POLICY_LINEAR = 0;

	/**
	 * @see android.app.job.JobInfo.Builder#setBackoffCriteria(long, int)
	 */
	public static final int BACKOFF_POLICY_EXPONENTIAL = 1;

	/**
	 * @see JobInfo.Builder#setPriority(int)
	 */
	public static final int PRIORITY_MIN = 100;

	/**
	 * @see JobInfo.Builder#setPriority(int)
	 */
	public static final int PRIORITY_LOW = 200;

	/**
	 * @see JobInfo.Builder#setPriority(int)
	 */
	public static final int PRIORITY_DEFAULT = 300;

	/**
	 * @see JobInfo.Builder#setPriority(int)
	 */
	public static final int PRIORITY_HIGH = 400;

	/**
	 * @see JobInfo.Builder#setPriority(int)
	 */
	public static final int PRIORITY_MAX = 500;
}
