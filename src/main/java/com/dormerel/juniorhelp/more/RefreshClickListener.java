package com.dormerel.juniorhelp.more;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

	final MoreInfoActivity activity;

	RefreshClickListener(MoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		MoreInfoActivity.shareToQQ(activity);
	}
}
