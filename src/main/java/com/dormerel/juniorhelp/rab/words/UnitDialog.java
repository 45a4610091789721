/*
 * Confirmation dialog for downloading one unit. On confirm it either starts the download or posts
 * message 5 to the activity's handler, and in both cases it then closes itself.
 */
package com.dormerel.juniorhelp.rab.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class UnitDialog extends CommonDialog {
	final RabUnitWordsActivity activity;
	private final int position;
	private final boolean force;
	
	UnitDialog(RabUnitWordsActivity activity, Context context, boolean force, int position) {
		super(context);
		this.activity = activity;
		this.force = force;
		this.position = position;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		// The download starts in any of three cases: it is forced, the points balance covers one
		// unit's price, or the stored value under pointsKey is still below pointsLimit while
		// isResourceDownloaded is false. For example, with pointsPerUnit 10 and 4 points, an
		// unforced request needs the third case.
		if(force || activity.getPoints() >= activity.pointsPerUnit||(preferences.getInt(activity.pointsKey, 0) < activity.pointsLimit&&!RabUnitWordsActivity.isResourceDownloaded())) {
			activity.startDownload(position, activity.bookIndex, false, force);
		} 
		else {
			activity.handler.sendEmptyMessage(5);
		}
		
		dialog.cancel();
	}
}
