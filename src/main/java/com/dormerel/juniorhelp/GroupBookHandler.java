/*
 * Main-thread handler for the book screen. Messages 0, 1 and 2 each dismiss the loading indicator
 * and then toast export success, export failure or deletion success. Any other code is ignored.
 */
package com.dormerel.juniorhelp;

import android.os.Handler;
import android.os.Message;

final class GroupBookHandler extends Handler {

	final GroupBookActivity activity;

	GroupBookHandler(GroupBookActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {

		switch (msg.what) {

		case 0:
			activity.dismissLoading();
			activity.showToast("导出成功");
			break;
		case 1:
			activity.dismissLoading();
			activity.showToast("抱歉，导出失败");
			break;
		case 2:
			activity.dismissLoading();
			activity.showToast("删除成功");

			break;
		}

	}
}
