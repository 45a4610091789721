/*
 * Decides on confirm between starting a download for the stored position and sending message 5 to
 * the activity's handler, then cancels the dialog.
 */
package com.dormerel.juniorhelp.textbook;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class ContinueUnitDialog extends CommonDialog {

	final JjbUnitWordsActivity activity;
	private final boolean forcePlay;
	private final int position;

	ContinueUnitDialog(JjbUnitWordsActivity unitcontextactivity, Context context,
			boolean playauido, int itemposition) {
		super(context);
		activity = unitcontextactivity;
		forcePlay = playauido;
		position = itemposition;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		// Checks run in order: forcePlay or enough points starts the download; otherwise stored
		// points at the threshold send 5; otherwise a missing resource starts the download; and in
		// any other case 5 is sent.
		if (forcePlay
				|| activity.getPoints() >= activity.unitPoints) {
			activity.startDownload(position, activity.unitIndex,
					false, forcePlay);
		} else if (preferences.getInt(activity.pointsKey, 0) >= activity.pointsThreshold) {
			activity.handler.sendEmptyMessage(5);
		} else if (!JjbUnitWordsActivity.isResourceDownloaded()) {
			activity.startDownload(position, activity.unitIndex,
					false, forcePlay);
		} else {
			activity.handler.sendEmptyMessage(5);
		}
		dialog.cancel();
	}
}
