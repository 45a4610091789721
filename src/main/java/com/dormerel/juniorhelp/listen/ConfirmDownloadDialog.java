package com.dormerel.juniorhelp.listen;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class ConfirmDownloadDialog extends CommonDialog {
	final UnitListenActivity activity;
	private final int unitIndex;
	private final boolean playAfter;

	ConfirmDownloadDialog(UnitListenActivity activity, Context context, int unitIndex, boolean playAfter) {
		super(context);
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.playAfter = playAfter;
		return;
	}
	
	@Override
	public final void onConfirm(Dialog dialog) {
		dialog.cancel();
		this.activity.startDownload(this.unitIndex, this.activity.unitIndex, this.playAfter, false);
		return;
	}
}
