/*
 * Confirm handler of the resume dialog. It closes the dialog first, then restarts the download
 * with the stored position and downloadAll flag, always passing false as the last argument.
 */
package com.dormerel.juniorhelp.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * 弹出下载提示框
 * 
 * 
 */
final class UnitExamRetryDialog extends CommonDialog {
	final UnitExamNewWordsActivity activity;
	private final int position;
	private final boolean downloadAll;

	UnitExamRetryDialog(UnitExamNewWordsActivity activity,
			Context context, int position, boolean downloadAll) {
		super(context);
		this.activity = activity;
		this.position = position;
		this.downloadAll = downloadAll;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.startDownload(position,
				activity.termIndex, downloadAll, false);
	}
}
