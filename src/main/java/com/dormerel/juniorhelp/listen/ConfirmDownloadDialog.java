/*
 * Confirmation dialog that, once accepted, closes itself and asks the activity to download one
 * unit, or every unit when downloadAll is set, for the current term, using the unit index and flag
 * fixed at construction.
 */
package com.dormerel.juniorhelp.listen;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class ConfirmDownloadDialog extends CommonDialog {
	final UnitListenActivity activity;
	private final int unitIndex;
	private final boolean downloadAll;

	ConfirmDownloadDialog(UnitListenActivity activity, Context context, int unitIndex, boolean downloadAll) {
		super(context);
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.downloadAll = downloadAll;
	}
	
	@Override
	public final void onConfirm(Dialog dialog) {
		dialog.cancel();
		this.activity.startDownload(this.unitIndex, this.activity.termIndex, this.downloadAll, false);
	}
}
