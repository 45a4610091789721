/*
 * Confirm handler for the download-all size dialog.
 */
package com.dormerel.juniorhelp.njb.book;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class DownloadSizeDialog extends CommonDialog {
	final DownloadClickListener	parent;

	DownloadSizeDialog(DownloadClickListener parent, Context context) {
		super(context);
		this.parent = parent;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		// The download goes ahead when points reach twice unitPoints or the counter under
		// pointsKey is still below threshold; otherwise message 5 opens PointsActivity.
		if (parent.activity.getPoints() >= parent.activity.unitPoints * 2
				|| preferences.getInt(parent.activity.pointsKey, 0) < parent.activity.threshold) {
			parent.activity.startDownloadTask(parent.activity.termCounts[parent.activity.bookIndex],
					parent.activity.bookIndex, true, false);
		} else {
			parent.activity.messageHandler.sendEmptyMessage(5);
		}
		dialog.cancel();
	}
}
