package com.dormerel.juniorhelp.textbook;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.more.PointsActivity;

/**
 * Handles the download message codes for the unit list activity. Codes that are not listed are
 * ignored.
 */
final class UnitWordsHandler extends Handler {

	final JjbUnitWordsActivity activity;

	UnitWordsHandler(JjbUnitWordsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		default:
			return;

		case 1:
			if (message.obj != null && activity.downloadHelper != null)
				activity.downloadHelper.setTotalSize(Integer.valueOf(message.obj
						.toString()).intValue());
			if (activity.downloadHelper != null && !activity.downloadHelper.isShowing()) {
				// With zero bytes received the connecting text is shown instead of the download
				// progress.
				if (activity.downloadedBytes == 0) {
					activity.downloadHelper.updateProgress(0);
					activity.downloadHelper.setTip("服务器连接中，请稍候...");
				} else {
					activity.downloadHelper
							.updateProgress(activity.downloadedBytes);
					activity.downloadHelper.setTip("文件下载中，请稍候...");
				}
				activity.downloadHelper.show();
				return;
			}
			break;

		case 2:
			if (message.obj != null) {
				activity.downloadHelper.updateProgress(Integer.valueOf(
						message.obj.toString()).intValue());
				activity.downloadHelper.setTip("文件下载中，请稍候...");
				return;
			}
			break;

		case 5:
			activity.openActivity(null, PointsActivity.class);
			return;

		case 11:
			activity.updateDownloadButton();
			return;

		case 13:
			boolean retry = false;
			// Code 13 uses arg1. On the failure path obj must be non-null and hold "true" or
			// "false". The first failure retries the unit. The second failure (failedRuns reaches
			// 2) offers to resume and resets the counter to 0.
			if (activity.failedCount == 0) {
				activity.refreshAdapter();
				if (activity.completedCount > 0)
					activity.showToast("下载成功");
				else
					AppUtils.switchServerUrl(activity.context);
			} else {
				activity.failedRuns = 1 + activity.failedRuns;
				if (activity.failedRuns > 1) {
					activity.refreshAdapter();
					activity.showInterruptedDialog(
							message.arg1,
							Boolean.valueOf(message.obj.toString()));
					activity.failedRuns = 0;
				} else {
					retry = true;
				}
			}
			// These three steps run after every code-13 outcome.
			activity.updateDownloadButton();
			activity.failedCount = 0;
			activity.completedCount = 0;
			// A retry starts only now, so that these resets do not clear its counts.
			if (retry)
				activity.startDownload(message.arg1, activity.unitIndex, Boolean.valueOf(message.obj.toString()).booleanValue(), false);
			return;
		}
	}
}
