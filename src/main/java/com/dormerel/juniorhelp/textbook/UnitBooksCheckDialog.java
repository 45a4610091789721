/*
 * Decides on confirm whether to start a unit download or send handler message 5. With autoPlay
 * set, it always downloads. Otherwise it downloads when getPoints() reaches unitPoints, or when
 * the count stored under bookKey is below pointsThreshold and isResourceDownloaded() is false.
 * Every other case sends message 5, and the dialog is cancelled in all cases.
 */
package com.dormerel.juniorhelp.textbook;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class UnitBooksCheckDialog extends CommonDialog {

	UnitBooksCheckDialog(JjbUnitBooksActivity activity, Context context,
			boolean autoPlay, int position) {
		super(context);
		this.activity = activity;
		this.autoPlay = autoPlay;
		this.position = position;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		if (!autoPlay){
			if (activity.getPoints() >= activity.unitPoints) {
				activity.startDownloadThread(position, activity.bookIndex, false, autoPlay);
			} else {
				if(preferences.getInt(activity.bookKey, 0) < activity.pointsThreshold){
					if(!JjbUnitBooksActivity.isResourceDownloaded()){
						activity.startDownloadThread(position, activity.bookIndex, false, autoPlay);
					}else{
						activity.handler.sendEmptyMessage(5);
					}
				}else{
					activity.handler.sendEmptyMessage(5);
				}
			}
		}else{
			activity.startDownloadThread(position, activity.bookIndex, false, autoPlay);
		}
		dialog.cancel();
	}

	final JjbUnitBooksActivity activity;
	private final boolean autoPlay;
	private final int position;
}
