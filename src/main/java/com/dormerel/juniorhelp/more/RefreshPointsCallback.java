package com.dormerel.juniorhelp.more;

import android.content.Context;

import com.dormerel.points.DownloadCallback;
import com.dormerel.points.PointsCallback;
import com.dormerel.points.PointsManager;

final class RefreshPointsCallback extends PointsCallback {

	final OpenSoftwareListListener owner;

	RefreshPointsCallback(OpenSoftwareListListener listener) {
		owner = listener;
	}

	@Override
	public final void onRefreshStart() {
		PointsManager.getInstance((Context) owner.activity).addDownloadCallback(
				(DownloadCallback) owner.activity);
		owner.activity.showLoadingCancelable("正在刷新你的积分数，请稍候...",
				true);
	}
}
