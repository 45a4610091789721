package com.dormerel.juniorhelp.textbook;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirms one unit's download. position and autoPlay are fixed when the dialog is built and are
 * passed on with the last flag false.
 */
final class DownloadConfirmDialog extends CommonDialog {

	final JjbUnitWordsActivity activity;
	private final int position;
	private final boolean autoPlay;

	DownloadConfirmDialog(JjbUnitWordsActivity downloadconfirmactivity, Context context, int index, boolean play) {
		super(context);
		activity = downloadconfirmactivity;
		position = index;
		autoPlay = play;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.startDownload(position, activity.unitIndex,
				autoPlay, false);
	}
}
