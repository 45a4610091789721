/*
 * Turns numbered messages from the download work and the dialogs into UI changes on the activity:
 * 1 opens the progress dialog with a total, 2 updates progress, 5 opens the points screen, 11
 * refreshes the download button and 13 ends a download run. Case 13 reads the activity's fail and
 * finish counters and uses unitRound to allow one automatic retry before the user is asked.
 */
package com.dormerel.juniorhelp.listen;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.more.PointsActivity;

final class ListenHandler extends Handler {
	final UnitListenActivity activity;

	ListenHandler(UnitListenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
			case 1:
				// download started: set the total size and show the progress dialog
				if (message.obj != null) {
					this.activity.downloadHelper.setTotalSize(Integer.valueOf(message.obj.toString()).intValue());
				}
				if ((this.activity.downloadHelper != null) && (!this.activity.downloadHelper.isShowing())) {
					// No bytes received yet means the connecting tip is shown in place of the
					// downloading tip.
					if (this.activity.downloadedBytes == 0) {
						this.activity.downloadHelper.updateProgress(0);
						this.activity.downloadHelper.setTip("服务器连接中，请稍候...");
					} else {
						this.activity.downloadHelper.updateProgress(this.activity.downloadedBytes);
						this.activity.downloadHelper.setTip("文件下载中，请稍候...");
					}
					this.activity.downloadHelper.show();
				}
				break;
			case 2:
				// download progress update
				if (message.obj != null) {
					this.activity.downloadHelper.updateProgress(Integer.valueOf(message.obj.toString()).intValue());
					this.activity.downloadHelper.setTip("文件下载中，请稍候...");
				}
				break;
			case 5:
				this.activity.openActivity(null, PointsActivity.class);
				break;
			case 11:
				this.activity.updateDownloadButton();
				break;
			case 13:
				boolean retry = false;
				// download finished
				if (this.activity.failCount == 0) {
					this.activity.refreshList();
					if (this.activity.finishedCount > 0) {
						this.activity.showToast("下载成功");
					} else {
						AppUtils.switchServerUrl(this.activity.context);
					}
				} else {
					// unitRound counts failed rounds. The first failure gives round 1 and sets
					// retry; the second gives round 2, which shows the resume dialog and resets
					// the count to 0.
					this.activity.unitRound = this.activity.unitRound + 1;
					if (this.activity.unitRound > 1) {
						this.activity.refreshList();
						UnitListenActivity.showResumeDialog(this.activity, message.arg1, Boolean.valueOf(message.obj.toString()));
						this.activity.unitRound = 0;
					} else {
						retry = true;
					}
				}
				this.activity.updateDownloadButton();
				this.activity.resetProgress();
				this.activity.checkDownloadFinished();
				// A retry starts only now, so that these resets do not clear its counts.
				if (retry)
					this.activity.startDownload(message.arg1, this.activity.termIndex, Boolean.valueOf(message.obj.toString()).booleanValue(), false);
				break;
			default:
				break;
		}
	}
}
