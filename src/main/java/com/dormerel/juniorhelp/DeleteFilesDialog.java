/*
 * Holds a ready-made DeleteFilesTask and runs it only after the user confirms; each subclass only
 * chooses the prefixes, index and count of that task.
 */
package com.dormerel.juniorhelp;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirms, then shows the loading view and deletes one book's downloaded audio on a new thread,
 * off the UI thread.
 */
class DeleteFilesDialog extends CommonDialog {

	private final BaseActivity activity;
	private final DeleteFilesTask task;

	DeleteFilesDialog(BaseActivity activity, Context context, DeleteFilesTask task) {
		super(context);
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.showLoading("文件删除中，请稍候...");

		// The loading view stays until the task's message 2 reaches the activity's
		// DeleteDoneHandler, which dismisses it.
		new Thread(task).start();
	}
}
