/*
 * Confirmation dialog for downloading every unit of the current book. On confirm it starts an
 * all-units download or posts message 5, then closes itself.
 */
package com.dormerel.juniorhelp.rab.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class UnitStartDialog extends CommonDialog {
	final DownloadAllClickListener owner;

	UnitStartDialog(DownloadAllClickListener owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		// Needs twice the one-unit price in points, or a stored points value below pointsLimit.
		// Unlike UnitDialog, it does not check isResourceDownloaded.
		if(owner.activity.getPoints() >= owner.activity.pointsPerUnit * 2 || preferences.getInt(owner.activity.pointsKey, 0) < owner.activity.pointsLimit) {
			// Passes the book's unit count where a single-unit download passes a position, and
			// sets the all flag to true.
			owner.activity.startDownload(owner.activity.unitCounts[owner.activity.bookIndex], owner.activity.bookIndex, true, false);
		}
		else{
			owner.activity.handler.sendEmptyMessage(5);
		} 
		
		dialog.cancel();
	}
}
