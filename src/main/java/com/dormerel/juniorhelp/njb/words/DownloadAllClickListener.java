/*
 * Handles a tap on the download-all button. When the network and storage checks pass, it zeroes
 * the batch counters, works out how many bytes the book still needs and asks for confirmation
 * through DownloadAllDialog, which starts the download.
 */
package com.dormerel.juniorhelp.njb.words;

import android.view.View;

import com.dormerel.juniorhelp.common.CommonDialog;

final class DownloadAllClickListener implements View.OnClickListener {
    final NjbUnitWordsActivity activity;

    DownloadAllClickListener(NjbUnitWordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(!this.activity.isNetworkConnected()) {
            this.activity.showToast("网络连接失败");
            return;
        }

        if(!NjbUnitWordsActivity.hasFreeStorage(30)) {
            this.activity.showToast("存储空间不足");
            return;
        }

        CommonDialog dialog = new DownloadAllDialog(this, this.activity.context);
        this.activity.downloadedBytes = 0;
        this.activity.failedFiles = 0;
        // This is the expected total minus the bytes already on disk. DownloadHandler later uses
        // it as the percentage base after an interrupted whole-book batch.
        this.activity.remainingSize = this.activity.getTotalSize() - this.activity.getDownloadedTotal();
        String tip = "本册剩余单元文件总大小为：" + NjbUnitWordsActivity.formatFileSize(((int)this.activity.remainingSize));
        if(this.activity.isWifiConnected()) {
            tip = tip + "。当前为wifi网络。";
        } else {
            tip = tip + "。请留意手机流量。";
        }

        dialog.showCommonDialog(tip, "下载", "取消", false);
    }
}
