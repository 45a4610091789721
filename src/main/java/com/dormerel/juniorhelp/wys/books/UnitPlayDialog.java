package com.dormerel.juniorhelp.wys.books;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class UnitPlayDialog extends CommonDialog {

	final WysUnitBooksActivityNew activity;
	UnitPlayDialog(WysUnitBooksActivityNew activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onConfirm(Dialog dialog) {
		// Allowed with at least twice cacheSize, for example 20 points when the cost is 10, or
		// with fewer stored plays than countThreshold. Otherwise message 5 opens the points page.
		// The dialog closes either way.
		if (activity.getPoints() >= activity.cacheSize * 2
				|| preferences.getInt(
						activity.downloadCountKey, 0) < activity.countThreshold) {

			activity.startDownloadThread(activity.termCounts[activity.termIndex],
					activity.termIndex, true, false);
		} else {
			activity.handler.sendEmptyMessage(5);
		}
		dialog.cancel();
	} 
}
