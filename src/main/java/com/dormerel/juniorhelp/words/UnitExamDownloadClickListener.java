/*
 * Starts the download-all flow for a term. It first checks the network and free storage, then
 * resets the download counters, computes the bytes still to fetch, and shows a
 * UnitExamDownloadDialog stating that size.
 */
package com.dormerel.juniorhelp.words;

import android.view.View;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * 点击下载
 * 
 * 
 */
final class UnitExamDownloadClickListener implements
		android.view.View.OnClickListener {
	final UnitExamNewWordsActivity activity;

	UnitExamDownloadClickListener(UnitExamNewWordsActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		// 无网络连接
		if (!activity.isNetworkConnected()) {
			activity.showToast("网络连接失败");
			return;
		}
		// 存储空间不足
		if (!UnitExamNewWordsActivity.hasFreeStorage(30)) {
			activity.showToast("存储空间不足");
			return;
		}
		CommonDialog dialog = new UnitExamDownloadDialog(this, activity.context);
		activity.resetDownloadedSize();
		activity.resetFailedCount();
		// The remaining size is the total minus what is already downloaded; for example, 5000000
		// minus 2000000 gives 3000000, which is cast to int for formatFileSize.
		activity.totalBytes = activity.getTotalSize()
				- activity.getDownloadedTotal();
		String amount = "本册剩余单元文件总大小为："
				+ UnitExamNewWordsActivity.formatFileSize((int) activity.totalBytes);
		// The message adds a wifi note or a mobile-data warning depending on isWifiConnected.
		dialog.showCommonDialog(
				activity.isWifiConnected() ? amount + "。当前为wifi网络。"
						: amount + "。请留意手机流量。", "下载", "取消", false);
	}
}
