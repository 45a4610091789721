package com.dormerel.juniorhelp.textbook;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirming closes the dialog and downloads one unit of the current book, or all of them, as the
 * stored downloadAll flag says.
 */
final class UnitBooksDialog extends CommonDialog {

	UnitBooksDialog(JjbUnitBooksActivity activity, Context context,
			int position, boolean downloadAll) {
		super(context);
		this.activity = activity;
		this.position  = position;
		this.downloadAll = downloadAll;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.startDownloadThread(position, activity.bookIndex, downloadAll, false);
	}

	private final int position;
	private final boolean downloadAll;
	final JjbUnitBooksActivity activity;
}
