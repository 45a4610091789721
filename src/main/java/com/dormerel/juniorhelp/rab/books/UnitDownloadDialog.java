package com.dormerel.juniorhelp.rab.books;

import android.app.Dialog;
import android.content.Context;

final class UnitDownloadDialog extends com.dormerel.juniorhelp.common.CommonDialog {

	final RabUnitBooksActivity activity;
	private final boolean autoPlay;
	private final int index;

	UnitDownloadDialog(RabUnitBooksActivity activity1, Context context,
			int i, boolean flag) {
		super(context);
		activity = activity1;
		index = i;
		autoPlay = flag;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		// Starts the unit given at construction with its autoPlay flag and false as the last
		// argument.
		dialog.cancel();
		activity.startDownloadThread(index, activity.termIndex, autoPlay, false);
	}
}
