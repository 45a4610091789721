/*
 * Confirmation dialog for deleting one level on the main screen. Confirming closes it, shows a
 * loading message and runs a GroupMainDeleteLevelTask on a new thread.
 */
package com.dormerel.juniorhelp;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class GroupMainDeleteLevelDialog extends CommonDialog{

	final GroupMainActivity activity;
	public GroupMainDeleteLevelDialog(GroupMainActivity activity,Context context,int level) {
		super(context);
	  	this.activity = activity;
	  	this.level=level;
	}
	
	private final int level;
	
	@Override
	public void onConfirm(Dialog dialog) {
		dialog.cancel();
		activity.showLoading("文件删除中，请稍候...");
		
		new Thread(new GroupMainDeleteLevelTask(this,level)).start();
	}

}
