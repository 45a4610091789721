/*
 * Click handler for the download-everything button. It stops with a toast when there is no network
 * or too little free storage. Otherwise it resets the activity's counters and progress, stores the
 * remaining byte count in totalSize and asks for confirmation through a SpaceCheckDialog, with a
 * wifi note added to the text.
 */
package com.dormerel.juniorhelp.listen;

import android.view.View;

import com.dormerel.juniorhelp.common.CommonDialog;

final class DownloadClickListener implements View.OnClickListener {
	final UnitListenActivity activity;

	DownloadClickListener(UnitListenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		if (!this.activity.isNetworkConnected()) {
			this.activity.showToast("网络连接失败");
		} else if (!UnitListenActivity.hasFreeStorage(30)) {
			this.activity.showToast("存储空间不足");
		} else {
			CommonDialog dialog = new SpaceCheckDialog(this, this.activity.context);
			this.activity.resetCounters();
			this.activity.resetProgress();
			// The remaining size is total minus downloaded, e.g. 50,000,000 − 20,000,000 =
			// 30,000,000; DownloadTask later posts this value as the progress total in
			// download-all mode.
			this.activity.totalSize = (this.activity.getTotalSize() - this.activity.getDownloadedSize());
			String sizeText = "本册剩余单元文件总大小为：" + UnitListenActivity.formatFileSize(((int)this.activity.totalSize));
			dialog.showCommonDialog(this.activity.isWifiConnected() ? sizeText + "。当前为wifi网络。" : sizeText + "。请留意手机流量。", "下载", "取消", false);
		}
	}
}
