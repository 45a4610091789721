/*
 * Passes a click on its view to downloadRemaining on the unit list activity, whichever view was
 * clicked.
 */
package com.dormerel.juniorhelp.textbook;

import android.view.View;

final class UnitBooksClickListener implements View.OnClickListener {

	UnitBooksClickListener(JjbUnitBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.downloadRemaining();
	}

	final JjbUnitBooksActivity activity;
}
