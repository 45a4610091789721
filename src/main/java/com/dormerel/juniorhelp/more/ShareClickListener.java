/*
 * Passes a click to the static MoreInfoActivity.shareToQQ along with the activity it was created
 * for.
 */
package com.dormerel.juniorhelp.more;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {

	final MoreInfoActivity activity;

	ShareClickListener(MoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		MoreInfoActivity.shareToQQ(activity);
	}
}
