/*
 * Points callback created by OpenSoftwareListListener. When a refresh starts, it registers that
 * listener's MoreInfoActivity as a download callback and shows a cancelable loading message.
 */
package com.dormerel.juniorhelp.more;

import com.dormerel.points.PointsCallback;
import com.dormerel.points.PointsManager;

final class RefreshPointsCallback extends PointsCallback {

	final OpenSoftwareListListener owner;

	RefreshPointsCallback(OpenSoftwareListListener listener) {
		owner = listener;
	}

	@Override
	public final void onRefreshStart() {
		PointsManager.getInstance(owner.activity).addDownloadCallback(
				owner.activity);
		owner.activity.showLoadingCancelable("正在刷新你的积分数，请稍候...",
				true);
	}
}
