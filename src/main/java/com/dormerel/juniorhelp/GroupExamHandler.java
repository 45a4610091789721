package com.dormerel.juniorhelp;

import android.os.Handler;
import android.os.Message;

final class GroupExamHandler extends Handler {

	final GroupExamWordsActivity activity;

	GroupExamHandler(GroupExamWordsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Message 2 reports a finished delete: the loading view goes and a toast tells it.
	 */
	public final void handleMessage(Message msg) {
		if (msg.what == 2) {
			activity.dismissLoading();
			activity.showToast("删除成功");
		}
	}
}
