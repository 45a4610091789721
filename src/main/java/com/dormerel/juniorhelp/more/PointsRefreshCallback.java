/*
 * Points callback for the PointsActivity. When a points refresh starts, it registers the activity
 * as a download callback and shows a cancelable loading message.
 */
package com.dormerel.juniorhelp.more;

import com.dormerel.points.PointsCallback;
import com.dormerel.points.PointsManager;

/**
 * The Class PointsRefreshCallback.
 */
final class PointsRefreshCallback extends PointsCallback {

	/** Activity. */
	final PointsActivity activity;

	/**
	 * Instantiates a new points refresh callback.
	 * 
	 * @param pointsActivity
	 *            the activity
	 */
	PointsRefreshCallback(PointsActivity pointsActivity) {
		activity = pointsActivity;
	}

	@Override
	public final void onRefreshStart() {
		// The activity is registered before the loading view is shown, so it is already subscribed
		// while the refresh runs.
		PointsManager.getInstance(activity).addDownloadCallback(activity);
		activity.showLoadingCancelable("正在刷新你的积分数，请稍候...", true);
	}
}
