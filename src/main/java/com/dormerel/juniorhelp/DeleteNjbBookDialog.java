package com.dormerel.juniorhelp;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirms, then deletes the audio of one 牛津译林版 textbook.
 */
final class DeleteNjbBookDialog extends CommonDialog {

	final GroupBookActivity activity;
	private final int position;

	DeleteNjbBookDialog(GroupBookActivity activity, Context context, int position) {
		super(context);
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.showLoading("文件删除中，请稍候...");

		new Thread(new DeleteFilesTask(activity.handler, new String[] { AppConstants.exportPath }, position, activity.unitFourthCounts[position])).start();
	}
}
