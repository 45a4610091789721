package com.dormerel.juniorhelp.wys.books;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirm closes the dialog, then calls startDownloadThread with index and the current termIndex, passing
 * wholeBook third and false fourth.
 */
final class UnitConfirmDialog extends CommonDialog {

	private final int index;

	private final boolean wholeBook;

	final WysUnitBooksActivityNew activity;

	UnitConfirmDialog(WysUnitBooksActivityNew activity, Context context,
			int index, boolean wholeBook) {
		super(context);
		this.activity = activity;
		this.index = index;
		this.wholeBook = wholeBook;
	}

	@Override
	public void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.startDownloadThread(this.index, activity.termIndex, wholeBook, false);
	}

}
