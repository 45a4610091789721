package com.dormerel.juniorhelp.wys.books;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class UnitOpenDialog extends CommonDialog {

	private final boolean flag;

	private final int index;
	
	final WysUnitBooksActivityNew activity;
	UnitOpenDialog(WysUnitBooksActivityNew activity, Context context, boolean flag, int chapter) {
		super(context);
		this.activity = activity;
		this.flag = flag;
		this.index = chapter;
	}

	@Override
	public void onConfirm(Dialog dialog) {
		// With flag set or enough points, downloads at once. Otherwise it needs fewer plays than
		// freeCountLimit and isLimitReached false; failing either sends message 5. The dialog
		// closes on every path.
		if (!flag && activity.getPoints() < activity.pointCost) {

			if (preferences.getInt(activity.playCountKey, 0) < activity.freeCountLimit) {
				if (!activity.isLimitReached()) {// 未达到上限
					activity.downloadUnit(index, activity.unitIndex, false, flag);
				} else {
					activity.handler.sendEmptyMessage(5);
				}
			} else {
				activity.handler.sendEmptyMessage(5);
			}

		} else {
			activity.downloadUnit(index, activity.unitIndex, false, flag);
		}

		dialog.cancel();
	}

}
