/*
 * Handles a tap on a unit row's reload icon by calling the activity's downloadUnit for that row
 * with true, where a plain tap on a unit that is not ready passes false.
 */
package com.dormerel.juniorhelp.rab.words;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	final UnitWordsAdapter adapter;
	private final int position;

	ReloadClickListener(UnitWordsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.activity.downloadUnit(position, true);
	}
}
