/*
 * Click handler for a MoreInfoActivity view: each click opens AboutUsActivity through the
 * activity's openActivityFromParent, with null as the first argument.
 */
package com.dormerel.juniorhelp.more;

import android.view.View;

final class AboutUsClickListener implements View.OnClickListener {

	final MoreInfoActivity activity;

	AboutUsClickListener(MoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.openActivityFromParent(null, AboutUsActivity.class);
	}
}
