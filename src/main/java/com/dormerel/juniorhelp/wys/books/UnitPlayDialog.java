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
		// Allowed with at least twice pointCost, for example 20 points when the cost is 10, or
		// with fewer stored plays than freeCountLimit. Otherwise message 5 opens the points page.
		// The dialog closes either way.
		if (activity.getPoints() >= activity.pointCost * 2
				|| preferences.getInt(
						activity.playCountKey, 0) < activity.freeCountLimit) {

			activity.downloadUnit(activity.unitIds[activity.unitIndex],
					activity.unitIndex, true, false);
		} else {
			activity.handler.sendEmptyMessage(5);
		}
		dialog.cancel();
	} 
}
