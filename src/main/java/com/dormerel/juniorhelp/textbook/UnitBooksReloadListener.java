/*
 * Calls showUnitDownloadDialog for the bound row's position with true, where a plain row tap
 * passes false, and reaches the activity through the adapter.
 */
package com.dormerel.juniorhelp.textbook;

import android.view.View;

final class UnitBooksReloadListener implements View.OnClickListener {

	UnitBooksReloadListener(UnitBooksAdapter adapter, int position) {
		this.position = position;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		adapter.activity.showUnitDownloadDialog(position, true);
	}

	private final int position;
	final UnitBooksAdapter adapter;
}
