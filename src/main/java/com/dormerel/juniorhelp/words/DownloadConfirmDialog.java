/*
 * Asks the user to confirm a unit download. When confirmed, it either starts the download on the
 * owning UnitWordsActivity or posts message 5 to that activity's handler, then closes the dialog.
 */
package com.dormerel.juniorhelp.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class DownloadConfirmDialog extends CommonDialog {
	final UnitWordsActivity activity;
	private final boolean redownload;
	private final int index;

	DownloadConfirmDialog(final UnitWordsActivity activity, final Context context, final boolean redownload, final int index) {
		super(context);
		this.activity = activity;
		this.redownload = redownload;
		this.index = index;
	}

	@Override
	public final void onConfirm(final Dialog dialog) {
		// A fresh download with fewer points than unitCost still starts, but only while the stored
		// count under pointsKey is below pointsThreshold and the resource is not already
		// downloaded. Every other short-points case posts message 5. A redownload, or a balance of
		// at least unitCost, skips the points check entirely.
		if (!this.redownload && (this.activity.getPoints() < this.activity.unitCost)) {
			if (preferences.getInt(this.activity.pointsKey, 0) < this.activity.pointsThreshold) {
				if (!UnitWordsActivity.isResourceDownloaded()) {
					this.activity.startDownload(this.index, this.activity.unitIndex, false, this.redownload);
				} else {
					this.activity.handler.sendEmptyMessage(5);
				}
			} else {
				this.activity.handler.sendEmptyMessage(5);
			}
		} else {
			this.activity.startDownload(this.index, this.activity.unitIndex, false, this.redownload);
		}
		// Runs on every branch, so the dialog closes whether or not a download was started.
		dialog.cancel();
	}
}
