/*
 * Runnable that copies the data directory from AppConstants.storagePath to the path chosen in the
 * path dialog. It deletes the old copy and sends message 0 with the new path, or message 1 if the
 * copy fails. Unlike MoveTask, it does not check for the same path, because PathItemClickListener
 * has already excluded it.
 */
package com.dormerel.juniorhelp.more;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;

final class SwitchPathTask implements Runnable {

	/** The Activity. */
	final MoreInfoActivity activity;

	/** The Path. */
	private final String path;

	/**
	 * Instantiates a new switch path task.
	 * 
	 * @param activity
	 *            the activity
	 * @param path
	 *            the path
	 */
	SwitchPathTask(MoreInfoActivity activity,
			String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public final void run() {
		if (AppUtils.copyDirectory(AppConstants.storagePath,
				path)) {
			// The source is deleted only after a successful copy, and the new path goes to
			// MoreInfoHandler as obj.
			AppUtils.deleteRecursively(AppConstants.storagePath);
			activity.handler.obtainMessage(0, path)
					.sendToTarget();
		} else {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
