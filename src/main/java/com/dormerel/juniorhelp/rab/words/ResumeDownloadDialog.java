package com.dormerel.juniorhelp.rab.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirming dismisses the dialog and restarts one unit with the same flag. The restart is never a
 * batch load.
 */
final class ResumeDownloadDialog extends CommonDialog {
	final RabUnitWordsActivity activity;
	private final int unitIndex;
	private final boolean redownload;
	
	ResumeDownloadDialog(RabUnitWordsActivity activity, Context context, int unitIndex, boolean redownload) {
		super(context);
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.redownload = redownload;
	}
	
	@Override
	public final void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.startDownload(unitIndex, activity.bookIndex, redownload, false);
	}
}
