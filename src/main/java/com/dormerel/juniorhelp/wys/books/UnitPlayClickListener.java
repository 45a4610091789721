package com.dormerel.juniorhelp.wys.books;

import android.view.View;

/**
 * Passes play clicks to activity.showDownloadAllDialog; holds no state.
 */
final class UnitPlayClickListener implements View.OnClickListener {

	final WysUnitBooksActivityNew activity;
	UnitPlayClickListener(WysUnitBooksActivityNew activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.showDownloadAllDialog();
	}
	
}
