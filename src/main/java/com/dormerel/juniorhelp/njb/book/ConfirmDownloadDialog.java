/*
 * Holds a unit position and an allUnits flag until the user confirms, then passes both to the
 * activity's startDownloadTask.
 */
package com.dormerel.juniorhelp.njb.book;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * On confirm, starts a download for the stored position with the stored allUnits flag.
 */
final class ConfirmDownloadDialog extends CommonDialog {
	final NjbUnitBookActivity	activity;
	private final int			position;
	private final boolean		allUnits;

	ConfirmDownloadDialog(NjbUnitBookActivity activity, Context context, int position,
			boolean allUnits) {
		super(context);
		this.activity = activity;
		this.position = position;
		this.allUnits = allUnits;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		// The dialog closes before the download starts, and refresh is always passed as false
		// here.
		dialog.cancel();
		activity
				.startDownloadTask(this.position, activity.bookIndex, this.allUnits, false);
	}
}
