/*
 * Starts the download-all flow: it checks the network and storage, then shows the remaining size
 * in a DownloadSizeDialog.
 */
package com.dormerel.juniorhelp.njb.book;

import android.view.View;

import com.dormerel.juniorhelp.common.CommonDialog;

final class DownloadClickListener implements View.OnClickListener {
	final NjbUnitBookActivity	activity;

	DownloadClickListener(NjbUnitBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.isNetworkConnected())
			activity.showToast("网络连接失败");
		else if (!NjbUnitBookActivity.hasFreeStorage(30))
			activity.showToast("存储空间不足");
		else {
			CommonDialog dialog = new DownloadSizeDialog(this,
					activity.context);
			// The counters are reset here so that progress and retries for the new batch start
			// from zero.
			activity.downloadedBytes = 0;
			activity.failCount = 0;
			// This is the number of bytes still to fetch: a book of 50 MB with 20 MB already
			// present gives 30 MB.
			activity.totalBytes = activity.getTotalSize() - activity.getDownloadedTotal();
			String message = "本册剩余单元文件总大小为："
					+ NjbUnitBookActivity.formatFileSize((int) activity.totalBytes)
					+ (activity.isWifiConnected() ? "。当前为wifi网络。" : "。请留意手机流量。");
			dialog.showCommonDialog(message, "下载", "取消", false);
		}
	}
}
