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
		// countThreshold and isResourceDownloaded false; failing either sends message 5. The dialog
		// closes on every path.
		if (!flag && activity.getPoints() < activity.cacheSize) {

			if (preferences.getInt(activity.downloadCountKey, 0) < activity.countThreshold) {
				if (!WysUnitBooksActivityNew.isResourceDownloaded()) {// 未达到上限
					activity.startDownloadThread(index, activity.termIndex, false, flag);
				} else {
					activity.handler.sendEmptyMessage(5);
				}
			} else {
				activity.handler.sendEmptyMessage(5);
			}

		} else {
			activity.startDownloadThread(index, activity.termIndex, false, flag);
		}

		dialog.cancel();
	}

}
