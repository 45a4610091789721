/*
 * On confirm, starts a download of every unit of the current book, passing unitCounts[bookIndex]
 * as the count, but only when getPoints() is at least twice unitPoints. Otherwise it sends handler
 * message 5, and the dialog closes either way.
 */
package com.dormerel.juniorhelp.textbook;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class UnitBooksUnlockDialog extends CommonDialog {

	UnitBooksUnlockDialog(JjbUnitBooksActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		if (activity.getPoints() >= activity.unitPoints * 2) {
			activity.startDownloadThread(activity.unitCounts[activity.bookIndex], activity.bookIndex,
					true, false);
		} else {
			activity.handler.sendEmptyMessage(5);
		}
		dialog.cancel();
	}

	final JjbUnitBooksActivity activity;
}
