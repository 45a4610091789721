/*
 * Turns the done signal of DeleteFilesTask into screen changes on the Looper of the thread that
 * created it; every other message code is ignored.
 */
package com.dormerel.juniorhelp;

import android.os.Handler;
import android.os.Message;

/**
 * Message 2 reports a finished delete: the loading view goes and a toast tells it.
 */
class DeleteDoneHandler extends Handler {

	private final BaseActivity activity;

	DeleteDoneHandler(BaseActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		if (msg.what == 2) {
			activity.dismissLoading();
			activity.showToast("删除成功");
		}
	}
}
