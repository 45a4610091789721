/*
 * Handler that receives MoveTask's result codes: 0 means the copy succeeded, 1 means it failed,
 * and 2 means the target already was the storage path. It updates the paths and preferences,
 * dismisses the loading view started by MoveStartListener, and then shows a tip dialog or a toast.
 */
package com.dormerel.juniorhelp.more;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;

final class MoveSdcardHandler extends Handler {

	final MoveSdcardActivity activity;

	MoveSdcardHandler(MoveSdcardActivity moveSdcardActivity) {
		activity = moveSdcardActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 0:
			// Paths are re-initialised from the activity's path before that same path is stored
			// under rootPathKey. The loading view is dismissed before the dialog appears.
			AppUtils.initPaths(activity, activity.preferences, activity.path);
			activity.preferences
					.edit()
					.putString(AppConstants.rootPathKey, activity.path)
					.commit();
			activity.dismissLoading();
			new MoveDoneDialog(this, activity)
					.showTipDialog(
							"移动成功！建议您退出应用，然后重新进入，保证软件的正常运行。",
							"我知道了");
			break;

		case 1:
			activity.showToast("移动失败，请检查外插的sd卡是否存在");
			activity.dismissLoading();
			break;

		case 2:
			activity.dismissLoading();
			// Message 2 means nothing was copied, so the paths and preferences are left unchanged.
			new MoveRestartDialog(this, activity)
					.showTipDialog(
							"移动成功！建议您退出应用，然后重新进入，保证软件的正常运行。",
							"我知道了");
			break;
		}
	}
}
