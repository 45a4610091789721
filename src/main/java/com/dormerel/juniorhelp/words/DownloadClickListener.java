/*
 * Handles the download button click: it checks the network and free storage, resets the activity's
 * download counters, computes the bytes still to fetch, and offers a NextUnitDownloadDialog whose
 * message warns about mobile data unless on wifi.
 */
package com.dormerel.juniorhelp.words;

import android.view.View;

import com.dormerel.juniorhelp.common.CommonDialog;

final class DownloadClickListener implements View.OnClickListener {

  final UnitWordsActivity activity;

  DownloadClickListener(final UnitWordsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (!activity.isNetworkConnected()) {
      activity.showToast("网络连接失败");
    } else if (!UnitWordsActivity.hasFreeStorage(30))
      activity.showToast("存储空间不足");
    else {
      final CommonDialog dialog = new NextUnitDownloadDialog(this, activity.context);
      activity.resetDownloadedBytes();
      activity.resetDownloadCounters();
      // Remaining bytes are total minus downloaded, e.g. 5,000,000 total with 2,000,000 already
      // downloaded gives 3,000,000.
      activity.totalSize = activity.getTotalSize() - //
          activity.getDownloadedSize();
      String message = "本册剩余单元文件总大小为："
          + UnitWordsActivity.formatFileSize((int) activity.totalSize);
      message = activity.isWifiConnected() ? message + "。当前为wifi网络。" : message
          + "。请留意手机流量。";
      dialog.showCommonDialog(message, "下载", "取消", false);
    }
  }
}
