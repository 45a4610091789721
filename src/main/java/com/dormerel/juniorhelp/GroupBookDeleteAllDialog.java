/*
 * Confirmation dialog for deleting one book position's files. On confirm it closes itself and
 * shows a blocking loading message.
 */
package com.dormerel.juniorhelp;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class GroupBookDeleteAllDialog extends CommonDialog{

	final GroupBookActivity activity;
	public GroupBookDeleteAllDialog(GroupBookActivity activity,Context context,int position) {
		super(context);
	  	this.activity = activity;
	  	this.position=position;
	}
	
	private final int position;
	
	@Override
	public void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.showLoading("文件删除中，请稍候...");
		
		// The deletion runs on a new thread, and its result comes back through the activity's
		// handler.
		new Thread(new GroupBookDeleteAllTask(this,position)).start();
	}

}
