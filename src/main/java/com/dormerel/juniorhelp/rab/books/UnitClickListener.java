/*
 * Click handler made per row by UnitAdapter; it calls the activity's downloadUnit with its
 * captured position and true.
 */
package com.dormerel.juniorhelp.rab.books;

import android.view.View;

final class UnitClickListener implements View.OnClickListener {
	final UnitAdapter adapter;
	private final int position;
	
	UnitClickListener(UnitAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {
		adapter.activity.downloadUnit(position, true);
	}
}
