/*
 * Handles download events for the unit-exam screen. Message 1 sets up and shows the progress
 * dialog, 2 updates progress, 5 opens the points page, 11 refreshes the download button, and 13
 * ends a task. Ending a task retries a failed task once before offering a resume dialog.
 */
package com.dormerel.juniorhelp.words;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.more.PointsActivity;

/**
 * 试读handler
 * 
 * 
 */
final class UnitExamHandler extends Handler {
	final UnitExamNewWordsActivity activity;

	UnitExamHandler(UnitExamNewWordsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 开始下载
		case 1:
			int max = 0;
			if (msg.obj != null) {
				// obj is parsed through its string form, so a Long size works as long as it fits
				// in an int.
				max = Integer.valueOf(msg.obj.toString());
				activity.dialogHelper.setTotalSize(max);
			}

			// 对话框没有被销毁也没有显示就show dialog
			if (activity.dialogHelper != null
					&& !activity.dialogHelper.isShowing()) {
				// 刚开始下载
				if (activity.downloadedSize == 0) {
					activity.dialogHelper.updateProgress(0);
					activity.dialogHelper
							.setTip("服务器连接中，请稍候...");
				} else {
					// 已经部分下载完成
					activity.dialogHelper
							.updateProgress(activity.downloadedSize);
					activity.dialogHelper
							.setTip("文件下载中，请稍候...");
				}
				activity.dialogHelper.show();
			}
			break;

		// 更新进度
		case 2:
			if (msg.obj != null) {
				int count = Integer.valueOf(msg.obj.toString());
				activity.dialogHelper.updateProgress(count);
				activity.dialogHelper
						.setTip("文件下载中，请稍候...");
			}
			break;
		// 打开积分页面
		case 5:
			activity.openActivity(null, PointsActivity.class);
			break;

		// 切换下载按钮状态
		case 11:
			activity.updateDownloadButton();
			break;

		// 该下载任务完成
		case 13:
			boolean retry = false;
			if (activity.failedCount == 0) {
				// With no failures and no completed files, the server URL is switched through
				// AppUtils instead of showing success.
				if (activity.completedFiles > 0) {
					activity.showToast("下载成功");
				} else {
					AppUtils.switchServerUrl(activity.context);
				}
				activity.refreshAdapter();
			} else {
				// pendingTasks counts failed runs. The first failure sets retry; the second shows
				// the resume dialog and resets the count to 0.
				activity.pendingTasks++;
				if (activity.pendingTasks > 1) {
					activity.refreshAdapter();
					activity.showResumeDialog(msg.arg1,
							Boolean.valueOf(msg.obj.toString()));
					activity.pendingTasks = 0;
				} else {
					// 重新下载
					retry = true;
				}
			}
			// 切换下载按钮状态
			activity.updateDownloadButton();

			activity.resetFailedCount();
			activity.resetCompletedFiles();
			// A retry starts only now, so that these resets do not clear its counts.
			if (retry)
				activity.startDownload(msg.arg1, activity.termIndex, Boolean.valueOf(msg.obj.toString()), false);
			break;
		}
	}
}
