/*
 * Unlike the other delete dialogs, builds its work only after confirmation, through
 * DeleteRabBookTask, which reads the activity and the position kept here.
 */
package com.dormerel.juniorhelp;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class DeleteRabBookDialog extends CommonDialog {

	/**
	 * Package-visible so that DeleteRabBookTask can reach the activity's handler and
	 * rabUnitCounts.
	 */
	final GroupBookActivity activity;

	public DeleteRabBookDialog(GroupBookActivity activity, Context context,
			int position) {
		super(context);
		this.activity = activity;
		this.position = position;
	}

	private final int position;

	/**
	 * Closes the dialog and shows the loading view, then runs the delete on a new thread, off the
	 * UI thread.
	 */
	@Override
	public void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.showLoading("文件删除中，请稍候...");

		new Thread(new DeleteRabBookTask(this, position)).start();
	}

}
