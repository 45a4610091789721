/*
 * Click handler for one list row: a click asks the adapter's activity to show the download
 * confirmation for that row's position, passing true as the second argument.
 */
package com.dormerel.juniorhelp.wys.books;

import android.view.View;

final class UnitItemClickListener implements View.OnClickListener {
	private final int position;
	final WysUnitBooksAdapter adapter;

	UnitItemClickListener(WysUnitBooksAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.activity.showDownloadConfirm(position, true);
	}
}
