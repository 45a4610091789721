/*
 * Confirm handler of the download-all prompt. The remaining term is downloaded when the user has
 * at least twice pointsCost points or fewer than freeLimit recorded downloads; otherwise message 5
 * opens the points page. The dialog closes either way.
 */
package com.dormerel.juniorhelp.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class UnitExamDownloadDialog extends CommonDialog {
	final UnitExamDownloadClickListener owner;

	UnitExamDownloadDialog(
		UnitExamDownloadClickListener unitexamdownloadclicklistener, Context context) {
		super(context);
		owner = unitexamdownloadclicklistener;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		if (owner.activity.getPoints() >= owner.activity.pointsCost * 2
				|| preferences
						.getInt(owner.activity.downloadCountKey, 0) < owner.activity.freeLimit) {
			owner.activity.startDownload(
					owner.activity.termCounts[owner.activity.termIndex],
					owner.activity.termIndex, true, false);
		} else {
			owner.activity.progressHandler
					.sendEmptyMessage(5);
		}
		dialog.cancel();
	}
}
