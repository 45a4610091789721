package com.dormerel.juniorhelp.more;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;

final class SwitchPathTask implements Runnable {

	/** The Activity. */
	final MoreInfoActivity activity;

	/** The Path. */
	private final String path;

	/**
	 * Instantiates a new save switch path task.
	 * 
	 * @param paramSaveMoreInfoActivity
	 *            the activity
	 * @param paramString
	 *            the path
	 */
	SwitchPathTask(MoreInfoActivity paramSaveMoreInfoActivity,
			String paramString) {
		activity = paramSaveMoreInfoActivity;
		path = paramString;
	}

	@Override
	public final void run() {
		if (AppUtils.copyDirectory(AppConstants.storagePath,
				path)) {
			AppUtils.deleteRecursively(AppConstants.storagePath);
			activity.handler.obtainMessage(0, path)
					.sendToTarget();
		} else {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
