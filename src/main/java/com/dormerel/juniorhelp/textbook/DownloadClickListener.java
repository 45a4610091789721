/*
 * Handles the download button: it checks the network and free storage, then shows a confirm dialog
 * giving the book's remaining download size, with a hint chosen by whether the connection is wifi.
 */
package com.dormerel.juniorhelp.textbook;

import android.view.View;

import com.dormerel.juniorhelp.common.CommonDialog;

final class DownloadClickListener implements android.view.View.OnClickListener {

	final JjbUnitWordsActivity activity;

	DownloadClickListener(JjbUnitWordsActivity unitactivity) {
		activity = unitactivity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.isNetworkConnected()) {
			// No network or too little storage ends with a toast and no dialog.
			if (!JjbUnitWordsActivity.hasFreeStorage(30))
				activity.showToast("存储空间不足");
			else {
				CommonDialog commondialog = new NetworkDownloadDialog(
						this, activity.context);
				// Progress and failure counts are cleared here, before the dialog's confirm can
				// start a download.
				activity.downloadedBytes = 0;
				activity.failedCount = 0;
				// Computed after the progress and failure counts are reset. For example, an expected
				// total of 500 with 200 downloaded leaves 300 for formatFileSize.
				activity.totalSize = activity
						.getExpectedTotal()
						- activity.getDownloadedTotal();
				String sizeText = (new StringBuilder(
						"本册剩余单元文件总大小为：")).append(
						JjbUnitWordsActivity
								.formatFileSize((int) activity.totalSize))
						.toString();
				String message;
				// Only the suffix differs: wifi gets a note naming the network, and other networks
				// get a warning about mobile data.
				if (activity.isWifiConnected()) {
					message = (new StringBuilder(String.valueOf(sizeText)))
							.append("。当前为wifi网络。").toString();
				} else {
					message = (new StringBuilder(String.valueOf(sizeText)))
							.append("。请留意手机流量。")
							.toString();
				}
				commondialog.showCommonDialog(
						message, "下载", "取消", false);
			}
		} else {
			activity.showToast("网络连接失败");
		}
	}
}
