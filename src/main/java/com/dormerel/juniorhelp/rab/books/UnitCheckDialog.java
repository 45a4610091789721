/*
 * Confirms a single unit download, and it starts at once when it comes from the menu or the points
 * reach unitPoints.
 */
package com.dormerel.juniorhelp.rab.books;

import android.app.Dialog;
import android.content.Context;

final class UnitCheckDialog extends com.dormerel.juniorhelp.common.CommonDialog {

	final RabUnitBooksActivity activity;
	private final boolean fromMenu;
	private final int index;

	UnitCheckDialog(RabUnitBooksActivity activity1, Context context,
			boolean flag, int i) {
		super(context);
		activity = activity1;
		fromMenu = flag;
		index = i;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		if (fromMenu || activity.getPoints() >= activity.unitPoints) {
			activity.startDownloadThread(index, activity.termIndex, false,
					fromMenu);
		} else {
			// Below those points, a stored value under pointsKey that is under pointsThreshold
			// still allows the download if the resource is not yet downloaded; otherwise message 5
			// opens the points screen.
			if (preferences.getInt(activity.pointsKey, 0) < activity.pointsThreshold && !RabUnitBooksActivity.isResourceDownloaded())
				activity.startDownloadThread(index, activity.termIndex, false,
						fromMenu);
			else
				activity.handler.sendEmptyMessage(5);
		}
		dialog.cancel();
	}
}
