/*
 * Click handler that stores false under morePathNewKey and then calls
 * MoreInfoActivity.startPathTask.
 */
package com.dormerel.juniorhelp.more;

import android.view.View;

import com.dormerel.juniorhelp.common.AppConstants;

final class ResetFlagListener implements View.OnClickListener {

	final MoreInfoActivity activity;

	ResetFlagListener(MoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// commit writes the flag synchronously before the path task starts.
		activity.preferences.edit().putBoolean(AppConstants.morePathNewKey, false).commit();
		MoreInfoActivity.startPathTask(activity);
	}
}
