package com.dormerel.juniorhelp.wys.books;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirm closes the dialog, then calls startDownloadThread with index and the current termIndex, passing
 * flag third and false fourth.
 */
final class UnitConfirmDialog extends CommonDialog {

	private final int index;

	private final boolean flag;

	final WysUnitBooksActivityNew activity;

	UnitConfirmDialog(WysUnitBooksActivityNew activity, Context context,
			int index, boolean flag) {
		super(context);
		this.activity = activity;
		this.index = index;
		this.flag = flag;
	}

	@Override
	public void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.startDownloadThread(this.index, activity.termIndex, flag, false);
	}

}
