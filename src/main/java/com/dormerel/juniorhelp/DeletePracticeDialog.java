package com.dormerel.juniorhelp;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirms, then deletes the audio of one exam listening set.
 */
final class DeletePracticeDialog extends CommonDialog {

	final GroupExamPracticeActivity activity;
	private final int position;

	DeletePracticeDialog(GroupExamPracticeActivity activity, Context context, int position) {
		super(context);
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.showLoading("文件删除中，请稍候...");

		new Thread(new DeleteFilesTask(activity.handler, new String[] { AppConstants.sdCardPath }, position, activity.sectionCounts[position])).start();
	}
}
