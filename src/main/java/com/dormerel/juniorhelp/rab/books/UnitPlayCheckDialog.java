/*
 * Confirms downloading a whole term. With at least twice unitPoints it starts an all-mode
 * download, passing the term's unit count as index; otherwise message 5 opens the points screen.
 */
package com.dormerel.juniorhelp.rab.books;

import android.app.Dialog;
import android.content.Context;

final class UnitPlayCheckDialog extends com.dormerel.juniorhelp.common.CommonDialog {

	final RabUnitBooksActivity activity;

	UnitPlayCheckDialog(RabUnitBooksActivity activity1, Context context) {
		super(context);
		activity = activity1;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		if (activity.getPoints() >= 2 * activity.unitPoints)
			activity.startDownloadThread(
					activity.termUnitCounts[activity.termIndex],
					activity.termIndex, true, false);
		else
			activity.handler.sendEmptyMessage(5);
		dialog.cancel();
	}
}
