package com.dormerel.juniorhelp;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirms, then deletes the audio of one 冀教版 textbook: its files a..e of every unit.
 */
final class DeleteJjbBookDialog extends CommonDialog {

	final GroupBookActivity activity;
	private final int position;

	DeleteJjbBookDialog(GroupBookActivity activity, Context context, int position) {
		super(context);
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.showLoading("文件删除中，请稍候...");

		new Thread(new DeleteFilesTask(activity.handler, DeleteFilesTask.withLetters(AppConstants.cacheDirPath, 5), position, activity.unitFifthCounts[position])).start();
	}
}
