/*
 * Click handler for a unit row's reload icon: it calls downloadUnit with the row's index and true.
 */
package com.dormerel.juniorhelp.books;

import android.view.View;

final class UnitItemClickListener implements View.OnClickListener {
	final UnitListAdapter  adapter;
	private final int position;
	UnitItemClickListener(UnitListAdapter unitsActivityAdapter, int index) {
		adapter=unitsActivityAdapter;
		position=index;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.downloadUnit(position,true);
	}

}
