package com.dormerel.juniorhelp.textbook;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirming closes the dialog and downloads one unit of the current book with the stored autoPlay
 * flag.
 */
final class UnitBooksDialog extends CommonDialog {

	UnitBooksDialog(JjbUnitBooksActivity activity, Context context,
			int position, boolean autoPlay) {
		super(context);
		this.activity = activity;
		this.position  = position;
		this.autoPlay = autoPlay;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.startDownloadThread(position, activity.bookIndex, autoPlay, false);
	}

	private final int position;
	private final boolean autoPlay;
	final JjbUnitBooksActivity activity;
}
