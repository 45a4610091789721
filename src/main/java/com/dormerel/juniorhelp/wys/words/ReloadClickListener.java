/*
 * Click handler for a row's reload button; it asks the activity to confirm a forced re-download of
 * the unit at its stored position.
 */
package com.dormerel.juniorhelp.wys.words;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

	private final int position;
	final UnitListAdapter adapter;
	
	ReloadClickListener(UnitListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.activity.confirmDownload(position, true);
	}

}
