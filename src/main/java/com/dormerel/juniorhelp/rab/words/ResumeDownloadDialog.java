package com.dormerel.juniorhelp.rab.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirming dismisses the dialog and restarts the interrupted download, of one unit or of the whole
 * book. The restart is never a re-download.
 */
final class ResumeDownloadDialog extends CommonDialog {
	final RabUnitWordsActivity activity;
	private final int unitIndex;
	private final boolean all;
	
	ResumeDownloadDialog(RabUnitWordsActivity activity, Context context, int unitIndex, boolean all) {
		super(context);
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.all = all;
	}
	
	@Override
	public final void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.startDownload(unitIndex, activity.bookIndex, all, false);
	}
}
