/*
 * Confirmation opened by DownloadClickListener for downloading every remaining unit of the current
 * term.
 */
package com.dormerel.juniorhelp.listen;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class SpaceCheckDialog extends CommonDialog {
	final DownloadClickListener parent;

	SpaceCheckDialog(DownloadClickListener parent, Context context) {
		super(context);
		this.parent = parent;
		return;
	}
	
	@Override
	public final void onConfirm(Dialog dialog) {
		// Downloading all units needs twice rewardPoints, e.g. 20 when rewardPoints is 10. With
		// fewer points, message 5 opens the points screen.
		if (this.parent.activity.getPoints() < (this.parent.activity.rewardPoints * 2)) {
			this.parent.activity.handler.sendEmptyMessage(5);
		} else {
			// The term's unit count goes in the unit index slot; DownloadTask loops below it in
			// download-all mode.
			this.parent.activity.startDownload(this.parent.activity.unitCounts[this.parent.activity.termIndex], this.parent.activity.termIndex, true, false);
		}
		dialog.cancel();
		return;
	}
}
