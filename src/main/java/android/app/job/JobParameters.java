package android.app.job;

import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;

/**
 * Contains the parameters used to identify your job. You do not create this object
 * yourself, instead it is handed to your service by the scheduler.
 */

public class JobParameters implements Parcelable {

	public static final int STOP_REASON_UNDEFINED = 0;

	public static final int STOP_REASON_CANCELLED_BY_APP = 1;

	// Implementation

	private final JobInfo info;

	/* package */ JobParameters(JobInfo info) {
		// info is not null-checked. With null, getJobId and getExtras throw NullPointerException.
		this.info = info;
	}

	/**
	 * The unique Id of this job, specified at creation time.
	 */
	public int getJobId() {
		return info.getId();
	}

	/**
	 * JobScheduler.finished uses this to remove the exact JobInfo by identity.
	 */
	JobInfo info() {
		return info;
	}

	/**
	 * Returns the extras you passed into the job at creation time. If no extras
	 * were passed into {@link JobInfo.Builder#setExtras(PersistableBundle)}, this
	 * function returns an empty {@link PersistableBundle}.
	 */
	public PersistableBundle getExtras() {
		// Returns null instead if setExtras(null) was called on the Builder.
		return info.getExtras();
	}

	/**
	 * Transient extras are not kept; this always returns a new empty {@link Bundle}.
	 */
	public Bundle getTransientExtras() {
		// A new Bundle is returned on each call, so changes to it are not kept.
		return new Bundle();
	}

	/**
	 * Content URI triggers are not supported; always returns null.
	 */
	public Uri[] getTriggeredContentUris() {
		return null;
	}

	/**
	 * Content URI triggers are not supported; always returns null.
	 */
	public String[] getTriggeredContentAuthorities() {
		return null;
	}

	/**
	 * Always returns null.
	 */
	public Network getNetwork() {
		return null;
	}

	public int getStopReason() {
		// Always STOP_REASON_UNDEFINED.
		return STOP_REASON_UNDEFINED;
	}


	public boolean isOverrideDeadlineExpired() {
		// Always false.
		return false;
	}

	/**
	 * Work queues are not supported; always returns null.
	 */
	public JobWorkItem dequeueWork() {
		return null;
	}

	/**
	 * Report completion of a previously dequeued {@link JobWorkItem}.
	 */
	public void completeWork(JobWorkItem work) { }

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this);
	}
}
