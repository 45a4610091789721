package com.dormerel.juniorhelp;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirms, then deletes the audio of one 2015 exam-word group.
 */
final class DeleteExamWordsDialog extends CommonDialog {

	final GroupExamWordsActivity activity;
	private final int position;

	DeleteExamWordsDialog(GroupExamWordsActivity activity, Context context, int position) {
		super(context);
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.showLoading("文件删除中，请稍候...");

		new Thread(new DeleteFilesTask(activity.handler, new String[] { AppConstants.audioPath }, position, activity.unitCountsAlt[position])).start();
	}
}
