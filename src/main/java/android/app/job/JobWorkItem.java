package android.app.job;

import android.content.Intent;

/**
 * Class describing work to be enqueued with JobScheduler.
 */
public final class JobWorkItem {

	private final Intent intent;

	/**
	 * Create a new piece of work, which can be submitted to
	 * {@link JobScheduler#enqueue JobScheduler.enqueue}.
	 *
	 * @param intent The general Intent describing the work to be done.
	 */
	public JobWorkItem(Intent intent) {
		// Stored unchecked, so getIntent returns the same reference, possibly null.
		this.intent = intent;
	}

	/**
	 * Return the Intent that describes this work.
	 */
	public Intent getIntent() {
		return intent;
	}
}
