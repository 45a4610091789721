/*
 * Click handler for a MoreInfoActivity view: each click opens UseTipActivity through
 * openActivityFromParent, with null as the first argument.
 */
package com.dormerel.juniorhelp.more;

import android.view.View;

final class UseTipClickListener implements View.OnClickListener {

	final MoreInfoActivity activity;

	UseTipClickListener(MoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.openActivityFromParent(null, UseTipActivity.class);
	}
}
