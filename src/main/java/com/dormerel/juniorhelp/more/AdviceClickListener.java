/*
 * Click handler that builds a fresh AdviceDialog on every click and shows it with the activity's
 * advice_tip string resource and two fixed button labels.
 */
package com.dormerel.juniorhelp.more;

import android.view.View;

import com.dormerel.juniorhelp.R;

final class AdviceClickListener implements View.OnClickListener {

	final MoreInfoActivity activity;

	AdviceClickListener(MoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The listener passes itself in, so the dialog's confirm step can reach back to the
		// activity's context.
		new AdviceDialog(this, activity).showDialog(activity.getResources()
				.getString(R.string.advice_tip), "提建议", "取消", false);

	}
}
