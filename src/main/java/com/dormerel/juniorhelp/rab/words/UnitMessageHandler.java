/*
 * Runs on the main thread and turns download messages into progress dialog updates, then decides
 * at the end of a run whether to report success, retry once on its own, or offer a resume dialog.
 * Message what 1 sets the total and shows the dialog, 2 moves the progress, 5 opens
 * PointsActivity, 11 refreshes the download-all button, and 13 closes a run. For 13, arg1 is the
 * unit index and obj, read through toString as a Boolean, says whether the whole book was being
 * fetched. It reads the activity's counters and resets failureCount and completedFiles after each
 * run.
 */
package com.dormerel.juniorhelp.rab.words;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.more.PointsActivity;

final class UnitMessageHandler extends Handler {
	final RabUnitWordsActivity activity;
	
	UnitMessageHandler(RabUnitWordsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 1:
			if (msg.obj != null) {
				// obj holds the total size and is parsed through its string form.
				activity.progressDialog.setTotalSize(Integer.valueOf(msg.obj.toString()));	
			}

			if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
				// With nothing downloaded yet the dialog shows the connecting tip, otherwise the
				// existing progress, as when resuming.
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
				activity.progressDialog.updateProgress(Integer.valueOf(msg.obj.toString()));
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
			// No failures means success; if no file was finished either, the server is switched
			// through AppUtils instead of showing the success toast.
			if (activity.failureCount == 0) {
				activity.retryCount = 0;
				activity.refreshAdapter();
				if (activity.completedFiles > 0) {
					activity.showToast("下载成功");
				} else {
					AppUtils.switchServerUrl(activity.context);
				}
			} else {
				// The first failing run retries quietly; if the retry also fails, retryCount
				// reaches 2, the rows refresh, the resume dialog appears and the count returns to
				// 0.
				activity.retryCount++;
				if (activity.retryCount > 1) {
					activity.refreshAdapter();

					// The percentage uses remainingBytes for a whole-book run and the unit's
					// wordSizes entry for a single unit.
					new ResumeDownloadDialog(activity, activity, msg.arg1, 
							Boolean.valueOf(msg.obj.toString())).showCommonDialog(
									Boolean.valueOf(msg.obj.toString()) ? "已下载（" +
											AppUtils.formatPercent(activity.downloadedBytes, activity.remainingBytes) +
											"），部分文件下载中断，点击下方按钮，可以继续下载。" : 
												"已下载（" +
														AppUtils.formatPercent(activity.downloadedBytes, activity.wordSizes[activity.bookIndex][msg.arg1]) +
														"），部分文件下载中断，点击下方按钮，可以继续下载。",
														"继续下载", "取消", false);
					activity.retryCount = 0;
				} else {
					retry = true;
				}
			}
			// The button is updated and the counters reset after every run, whether it succeeded
			// or not.
			activity.updateDownloadAllButton();
			activity.failureCount = 0;
			activity.completedFiles = 0;
			// A retry starts only now, so that these resets do not clear its counts.
			if (retry)
				activity.startDownload(msg.arg1, activity.bookIndex, Boolean.valueOf(msg.obj.toString()), false);
			break;
		}
	}
}
