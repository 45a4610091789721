/*
 * Starts downloading all units when its view is clicked.
 */
package com.dormerel.juniorhelp.rab.books;

import android.view.View;

final class StartClickListener implements android.view.View.OnClickListener {

	final RabUnitBooksActivity activity;

	StartClickListener(RabUnitBooksActivity activity1) {
		super();
		activity = activity1;
	}

	public final void onClick(View view) {
		activity.downloadAll();
	}
}
