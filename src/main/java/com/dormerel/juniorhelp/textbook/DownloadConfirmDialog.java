package com.dormerel.juniorhelp.textbook;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirms one unit's download. position and downloadAll are fixed when the dialog is built and are
 * passed on with the last flag false.
 */
final class DownloadConfirmDialog extends CommonDialog {

	final JjbUnitWordsActivity activity;
	private final int position;
	private final boolean downloadAll;

	DownloadConfirmDialog(JjbUnitWordsActivity activity, Context context, int position, boolean downloadAll) {
		super(context);
		this.activity = activity;
		this.position = position;
		this.downloadAll = downloadAll;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.startDownload(position, activity.unitIndex,
				downloadAll, false);
	}
}
