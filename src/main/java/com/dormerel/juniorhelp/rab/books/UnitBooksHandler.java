/*
 * Drives the unit list's download UI by message code. 1 opens the progress view with a total size
 * and 2 updates progress. 13 reports a run's outcome and may retry it, 11 refreshes the
 * download-all button and 5 opens the points screen.
 */
package com.dormerel.juniorhelp.rab.books;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.more.PointsActivity;

final class UnitBooksHandler extends Handler {

	final RabUnitBooksActivity activity;

	UnitBooksHandler(RabUnitBooksActivity activity1) {
		super();
		activity = activity1;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 1:
			if (message.obj != null) {
				// obj is turned into text and parsed, so it may hold the size as a number or as a
				// string.
				activity.statusView.setTotalSize(Integer.valueOf(message.obj.toString())
						.intValue());
			}
			if (activity.statusView != null && !activity.statusView.isShowing()) {
				// With nothing downloaded yet, the view starts at zero with its connecting tip;
				// otherwise it resumes at downloadedBytes.
				if (activity.downloadedBytes == 0) {
					activity.statusView.updateProgress(0);
					activity.statusView.setTip("\u670D\u52A1\u5668\u8FDE\u63A5\u4E2D\uFF0C\u8BF7\u7A0D\u5019...");
				} else {
					activity.statusView
							.updateProgress(activity.downloadedBytes);
					activity.statusView
							.setTip("\u6587\u4EF6\u4E0B\u8F7D\u4E2D\uFF0C\u8BF7\u7A0D\u5019...");
				}
				activity.statusView.show();
			}
			break;
		case 2:
			if (message.obj != null) {
				activity.statusView.updateProgress(Integer.valueOf(message.obj
						.toString()).intValue());
				activity.statusView
						.setTip("\u6587\u4EF6\u4E0B\u8F7D\u4E2D\uFF0C\u8BF7\u7A0D\u5019...");
			}
			break;
		case 5:
			activity.openActivity(null,
					PointsActivity.class);
			break;
		case 11:
			activity.updateDownloadAllButton();
			break;
		case 13:
			boolean retry = false;
			// With no failures the retry count resets, and if nothing finished either, the server
			// URL is switched.
			if (activity.failedCount == 0) {
				activity.retryCount = 0;
				activity.refreshView();
				if (activity.finishedCount > 0) {
					activity.showToast("\u4e0b\u8f7d\u6210\u529f");
				} else {
					com.dormerel.juniorhelp.common.AppUtils.switchServerUrl(activity.context);
				}
			} else {
				// The first failed run retries once automatically, while a second failure in a row
				// shows the resume dialog and resets the count. For example, fail, retry, fail
				// gives retryCount 1 and then 2. arg1 and obj are the index and mode flag set by
				// UnitDownloadTask.
				activity.retryCount++;
				if (activity.retryCount > 1) {
					activity.refreshView();
					activity.showResumeDialog(
							message.arg1,
							Boolean.valueOf(message.obj.toString())
									.booleanValue());
					activity.retryCount = 0;
				} else {
					retry = true;
				}
			}
			activity.updateDownloadAllButton();
			activity.resetFailedCount();
			activity.resetFinishedCount();
			// A retry starts only now, so that these resets do not clear its counts.
			if (retry)
				activity.startDownloadThread(message.arg1, activity.termIndex, Boolean.valueOf(message.obj.toString()).booleanValue(), false);
			break;
		}
	}
}
