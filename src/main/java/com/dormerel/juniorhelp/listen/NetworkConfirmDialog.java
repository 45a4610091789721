/*
 * Dialog accepted before a single-unit download. It decides whether the download may start or the
 * points screen must open instead, then closes itself.
 */
package com.dormerel.juniorhelp.listen;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class NetworkConfirmDialog extends CommonDialog {
	final UnitListenActivity activity;
	private final boolean skipCheck;
	private final int unitIndex;

	NetworkConfirmDialog(UnitListenActivity activity, Context context, boolean skipCheck, int unitIndex) {
		super(context);
		this.activity = activity;
		this.skipCheck = skipCheck;
		this.unitIndex = unitIndex;
		return;
	}
	
	@Override
	public final void onConfirm(Dialog dialog) {
		// skipCheck bypasses the points check and is also passed on to startDownload. Otherwise
		// the user needs at least rewardPoints.
		if ((this.skipCheck) || (this.activity.getPoints() >= this.activity.rewardPoints)) {
			this.activity.startDownload(this.unitIndex, this.activity.termIndex, false, this.skipCheck);
		} else {
			// Without enough points, the download still starts only while the counter stored at
			// prefKey is below maxCount and isResourceDownloaded is false. Otherwise message 5
			// makes ListenHandler open PointsActivity.
			if (this.preferences.getInt(this.activity.prefKey, 0) >= this.activity.maxCount) {
				this.activity.handler.sendEmptyMessage(5);
			} else {
				if (!UnitListenActivity.isResourceDownloaded()) {
					this.activity.startDownload(this.unitIndex, this.activity.termIndex, false, this.skipCheck);
				} else {
					this.activity.handler.sendEmptyMessage(5);
				}
			}
		}
		dialog.cancel();
		return;
	}
}
