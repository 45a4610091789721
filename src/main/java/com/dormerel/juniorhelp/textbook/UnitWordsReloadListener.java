/*
 * Calls showDownloadDialog on the words activity for the row's position with true as the second
 * argument, reaching the activity through the adapter that bound the row.
 */
package com.dormerel.juniorhelp.textbook;

import android.view.View;

final class UnitWordsReloadListener implements View.OnClickListener {

	UnitWordsReloadListener(UnitWordsAdapter adapter, int position) {
		this.position = position;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		adapter.activity.showDownloadDialog(position, true);
	}

	private final int position;
	final UnitWordsAdapter adapter;
}
