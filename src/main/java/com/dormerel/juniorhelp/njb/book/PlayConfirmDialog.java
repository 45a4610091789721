/*
 * Confirm handler that decides whether opening a unit may start its download or must send the user
 * to points.
 */
package com.dormerel.juniorhelp.njb.book;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class PlayConfirmDialog extends CommonDialog {
	final NjbUnitBookActivity	activity;
	private final boolean		autoPlay;
	private final int			position;

	PlayConfirmDialog(NjbUnitBookActivity activity, Context context, boolean autoPlay,
			int position) {
		super(context);
		this.activity = activity;
		this.autoPlay = autoPlay;
		this.position = position;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		// Only a manual request with points below unitPoints is gated. It goes to PointsActivity
		// through message 5 when the counter under pointsKey has reached threshold or
		// isResourceDownloaded() is true, and it downloads otherwise.
		if (!this.autoPlay && this.activity.getPoints() < activity.unitPoints) {
			if (preferences.getInt(
					activity.pointsKey, 0) >= activity.threshold
					|| NjbUnitBookActivity.isResourceDownloaded())
				activity.messageHandler.sendEmptyMessage(5);
			else
				activity.startDownloadTask(this.position, activity.bookIndex,
						false, this.autoPlay);
		} else {
			activity.startDownloadTask(this.position, activity.bookIndex, false,
					this.autoPlay);
		}
		dialog.cancel();
	}
}
