/*
 * Does download-related UI work for the unit list activity on the handler's thread, switching on
 * message.what. Message 5 opens PointsActivity, 11 refreshes the download-all button, 1 sets up
 * and shows the progress dialog, 2 advances it, and 13 settles a finished download run. Case 13
 * reads and then resets the activity's failedCount and completedCount, and counts consecutive
 * failed runs in failedRuns.
 */
package com.dormerel.juniorhelp.textbook;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.more.PointsActivity;

final class UnitBooksHandler extends Handler {

	UnitBooksHandler(JjbUnitBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {

		case 5:
			activity.openActivity(null, PointsActivity.class);
			break;
		case 11:
			activity.updateDownloadAllButton();
			break;
		case 1:
			// obj is parsed from its toString text, so any object whose text is a whole number
			// works; any other text throws NumberFormatException.
			if (message.obj != null && activity.progressHelper != null) {
				activity.progressHelper.setTotalSize(Integer.valueOf(message.obj.toString()).intValue());
			}
			// The dialog is set up and shown only when it is not already showing, so a repeated
			// message 1 during a run only updates the total.
			if (activity.progressHelper != null && !activity.progressHelper.isShowing()) {
				if (activity.downloadedBytes == 0) {
					activity.progressHelper.updateProgress(0);
					activity.progressHelper.setTip("服务器连接中，请稍候...");
				} else {
					activity.progressHelper.updateProgress(activity.downloadedBytes);
					activity.progressHelper.setTip("文件下载中，请稍候...");
				}
				activity.progressHelper.show();
			}
			break;
		case 2:
			if (message.obj != null) {
				activity.progressHelper.updateProgress(Integer.valueOf(message.obj.toString()).intValue());
				activity.progressHelper.setTip("文件下载中，请稍候...");
			}
			break;
		case 13:
			boolean retry = false;
			if (activity.failedCount == 0) {
				activity.refreshList();
				// With no failures, a run that completed nothing switches the server URL instead
				// of showing the success toast.
				if (activity.completedCount > 0) {
					activity.showToast("下载成功");
				} else {
					AppUtils.switchServerUrl(activity.context);
				}
			} else {
				// The first failure retries the same download. A second consecutive failure
				// refreshes the list, offers to resume and resets the counter.
				activity.failedRuns++;
				if (activity.failedRuns > 1) {
					activity.refreshList();
					activity.showResumeDialog(message.arg1, Boolean
							.valueOf(message.obj.toString()));
					activity.failedRuns = 0;
				} else {
					retry = true;
				}
			}
			activity.updateDownloadAllButton();
			activity.failedCount = 0;
			activity.completedCount = 0;
			// A retry starts only now, so that these resets do not clear its counts.
			if (retry)
				activity.startDownloadThread(message.arg1, activity.bookIndex, Boolean.valueOf(message.obj.toString()), false);
			break;
		}
	}

	final JjbUnitBooksActivity activity;
}
