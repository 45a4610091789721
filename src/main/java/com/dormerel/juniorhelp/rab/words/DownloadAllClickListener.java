/*
 * Starts the whole-book download: after the network and storage checks it resets the activity's
 * byte and failure counters, sets remainingBytes, and shows a UnitStartDialog with the size and a
 * note on the connection type.
 */
package com.dormerel.juniorhelp.rab.words;

import android.view.View;

import com.dormerel.juniorhelp.common.CommonDialog;

final class DownloadAllClickListener implements View.OnClickListener {
	final RabUnitWordsActivity activity;
	
	DownloadAllClickListener(RabUnitWordsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (!activity.isNetworkConnected()) {
			activity.showToast("网络连接失败");
			return;
		}

		if (!RabUnitWordsActivity.hasFreeStorage(30)) {
			activity.showToast("存储空间不足");
			return;
		}
		CommonDialog dialog = new UnitStartDialog(this, activity.context);
		// Counters are reset before the dialog, so progress and failure checks start from zero for
		// this run.
		activity.downloadedBytes = 0;
		activity.failureCount = 0;
		// Expected book total minus the bytes already on disk, e.g. 10,000,000 expected with
		// 4,000,000 stored gives 6,000,000, which is later the denominator of the whole-book
		// percentage.
		activity.remainingBytes = activity.getTotalSize() - activity.getDownloadedTotal();
		String text = "本册剩余单元文件总大小为："
				+ RabUnitWordsActivity.formatFileSize((int) activity.remainingBytes);
		if (activity.isWifiConnected()) {
			text += "。当前为wifi网络。";
		} else {
			text += "。请留意手机流量。";
		}
		dialog.showCommonDialog(text, "下载", "取消", false);
	}

}
