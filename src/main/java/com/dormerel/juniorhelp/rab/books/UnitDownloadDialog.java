package com.dormerel.juniorhelp.rab.books;

import android.app.Dialog;
import android.content.Context;

final class UnitDownloadDialog extends com.dormerel.juniorhelp.common.CommonDialog {

	final RabUnitBooksActivity activity;
	private final boolean all;
	private final int index;

	UnitDownloadDialog(RabUnitBooksActivity activity1, Context context,
			int index, boolean all) {
		super(context);
		activity = activity1;
		this.index = index;
		this.all = all;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		// Restarts the interrupted download, of one unit or with all of the whole term, without
		// deleting the files already there.
		dialog.cancel();
		activity.startDownloadThread(index, activity.termIndex, all, false);
	}
}
