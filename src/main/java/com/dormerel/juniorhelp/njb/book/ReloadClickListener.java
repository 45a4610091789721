/*
 * Reload icon handler: asks the activity to confirm a fresh download of its row's unit, with the
 * reload flag set to true.
 */
package com.dormerel.juniorhelp.njb.book;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	final UnitAdapter	adapter;
	private final int	position;

	ReloadClickListener(UnitAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.activity.confirmDownload(this.position, true);
	}
}
