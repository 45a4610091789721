/*
 * Click handler that opens the PointsManager configuration screen, using the context held by the
 * MoreInfoActivity.
 */
package com.dormerel.juniorhelp.more;

import android.view.View;

import com.dormerel.points.PointsManager;

final class ConfigClickListener implements View.OnClickListener {

	final MoreInfoActivity activity;

	ConfigClickListener(MoreInfoActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public final void onClick(View view) {
		// As in the other listeners here, getInstance is called with the activity context before
		// the static call.
		PointsManager.getInstance(activity.context);
		PointsManager.openConfig(activity.context);
	}
}
