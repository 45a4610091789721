/*
 * Confirm handler of a single-unit download prompt; it decides whether the download may start.
 */
package com.dormerel.juniorhelp.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class UnitExamStartDialog extends CommonDialog {
	final UnitExamNewWordsActivity activity;
	private final boolean reviewing;
	private final int index;

	UnitExamStartDialog(UnitExamNewWordsActivity unitexamnewwordsactivity,
			Context context, boolean reviewing, int i) {
		super(context);
		activity = unitexamnewwordsactivity;
		this.reviewing = reviewing;
		index = i;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		// Reviewing, or having at least pointsCost points, starts the download at once. Otherwise
		// a free download is allowed while the count under downloadCountKey is below freeLimit,
		// but only when isResourceDownloaded is false. Every other case sends message 5, which
		// opens the points page.
		if (reviewing || activity.getPoints() >= activity.pointsCost) {
			activity.startDownload(index,
					activity.termIndex, false, reviewing);
		} else if (preferences.getInt(
				activity.downloadCountKey, 0) < activity.freeLimit) {
			if (!UnitExamNewWordsActivity.isResourceDownloaded()) {
				activity.startDownload(index,
						activity.termIndex, false, reviewing);
			} else {
				activity.progressHandler
						.sendEmptyMessage(5);
			}
		} else {
			activity.progressHandler
					.sendEmptyMessage(5);
		}
		dialog.cancel();
	}
}
