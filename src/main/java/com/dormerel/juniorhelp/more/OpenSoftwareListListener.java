/*
 * Click handler that registers a RefreshPointsCallback with PointsManager and then opens the
 * software list screen.
 */
package com.dormerel.juniorhelp.more;

import android.view.View;

import com.dormerel.points.PointsManager;

final class OpenSoftwareListListener implements View.OnClickListener {

	final MoreInfoActivity activity;

	OpenSoftwareListListener(MoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showToast("正在打开软件列表界面...");
		// The callback is registered before the list opens, so a refresh that starts from that
		// screen can show the activity's loading view.
		PointsManager.getInstance(activity).addPointsCallback(
				new RefreshPointsCallback(this));
		PointsManager.getInstance(activity.context);
		PointsManager.openSoftwareList(activity.context);
	}
}
