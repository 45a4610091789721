/*
 * Turns download messages into UI changes. Message 1 opens the progress dialog with a total, 2
 * updates the progress, 5 opens PointsActivity and 11 refreshes the download-all button. Message
 * 13 ends a download run with success, one automatic retry or a resume dialog.
 */
package com.dormerel.juniorhelp.njb.book;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.more.PointsActivity;

final class UnitBookHandler extends Handler {
	final NjbUnitBookActivity activity;

	UnitBookHandler(NjbUnitBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (msg.obj != null) {
				activity.progressDialog.setTotalSize(Integer.valueOf(msg.obj.toString())
						.intValue());
			}

			if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
				// With no bytes yet the dialog shows a connecting tip; after earlier progress it
				// resumes from downloadedBytes.
				if (activity.downloadedBytes == 0) {
					activity.progressDialog.updateProgress(0);
					activity.progressDialog.setTip("服务器连接中，请稍候...");
				} else {
					activity.progressDialog.updateProgress(activity.downloadedBytes);
					activity.progressDialog.setTip("文件下载中，请稍候...");
				}
				activity.progressDialog.show();
			}
			break;

		case 2:
			if (msg.obj != null) {
				activity.progressDialog.updateProgress(Integer.valueOf(msg.obj.toString()).intValue());
				activity.progressDialog.setTip("文件下载中，请稍候...");
			}
			break;

		case 5:
			activity.openActivity(null, PointsActivity.class);
			break;

		case 11:
			activity.updateDownloadAllButton();
			break;

		case 13:
			boolean retry = false;
			// A run with no failures but nothing finished is handled by switching the server URL.
			if (activity.failCount == 0) {
				activity.refreshList();
				if (activity.finishedCount > 0)
					activity.showToast("下载成功");
				else
					AppUtils.switchServerUrl(activity.context);
			} else {
				activity.retryCount += 1;

				// The first failure retries at once. A second failure in a row (retryCount 2)
				// shows the resume dialog and resets retryCount to 0.
				if (activity.retryCount > 1) {
					activity.refreshList();
					activity.showResumeDialog(msg.arg1,
							Boolean.valueOf(msg.obj.toString()));
					activity.retryCount = 0;
				} else {
					retry = true;
				}
			}

			activity.updateDownloadAllButton();
			activity.failCount = 0;
			activity.finishedCount = 0;
			// A retry starts only now, so that these resets do not clear its counts.
			if (retry)
				activity.startDownloadTask(msg.arg1, activity.bookIndex, Boolean.valueOf(msg.obj.toString()).booleanValue(), false);
			break;
		}
	}
}
