/*
 * Handles download messages on the looper of the thread that created it, so the download code
 * changes the UI by posting messages. Message 1 opens the progress dialog, 2 moves its bar, 5
 * opens the points screen, 11 refreshes the download-all button and 13 ends a batch. For 13, arg1
 * carries the unit index and obj carries the all flag as text, and the handler reads and clears
 * the activity's batch counters.
 */
package com.dormerel.juniorhelp.njb.words;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.more.PointsActivity;

final class DownloadHandler extends Handler {
  final NjbUnitWordsActivity activity;

  DownloadHandler(NjbUnitWordsActivity activity) {
      super();
      this.activity = activity;
   }

  @Override
  public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch(msg.what) {
      // When present, obj holds the total size as text. The dialog is shown only if it is hidden:
      // with no bytes counted yet it shows a connecting tip, otherwise it starts from
      // downloadedBytes.
      case 1:
          if(msg.obj != null) {
              this.activity.progressDialog.setTotalSize(Integer.valueOf(msg.obj.toString()).intValue());
          }

          if(this.activity.progressDialog != null && !this.activity.progressDialog.isShowing()) {
              if(this.activity.downloadedBytes == 0) {
                  this.activity.progressDialog.updateProgress(0);
                  this.activity.progressDialog.setTip("服务器连接中，请稍候...");
              } else {
                  this.activity.progressDialog.updateProgress(this.activity.downloadedBytes);
                  this.activity.progressDialog.setTip("文件下载中，请稍候...");
              }

              this.activity.progressDialog.show();
              return;
          }
        break;
      case 2:
          if(msg.obj != null) {
              // obj is the running downloadedBytes total that the download methods post after each
              // chunk.
              this.activity.progressDialog.updateProgress(Integer.valueOf(msg.obj.toString()).intValue());
              this.activity.progressDialog.setTip("文件下载中，请稍候...");
              return;
          }
        break;
      case 5:
          this.activity.openActivity(null, PointsActivity.class);
          return;
      case 11:
          this.activity.updateDownloadButton();
          return;
      case 13:
          boolean retry = false;
          // A batch with no failures closes the progress dialog. If that batch also completed no
          // file, the server URL is switched.
          if(this.activity.failedFiles == 0) {
              this.activity.refreshProgress();
              if(this.activity.completedFiles > 0) {
                  this.activity.showToast("下载成功");
              } else {
                  AppUtils.switchServerUrl(this.activity.context);
              }
          } else {
              // retryCount rises on each failed batch. Going from 0 to 1 retries at once; going
              // from 1 to 2 shows the continue dialog and resets the count to 0.
              ++this.activity.retryCount;
              if(this.activity.retryCount > 1) {
                  this.activity.refreshProgress();
                  boolean downloadAll = Boolean.valueOf(msg.obj.toString()).booleanValue();
                  DownloadConfirmDialog dialog = new DownloadConfirmDialog(this.activity, this.activity, msg.arg1, downloadAll);
                  String tip;
                  if(downloadAll) {
                      // The percentage base is remainingSize for a whole-book batch and the unit's
                      // expected size in wordSizes otherwise.
                      tip = "已下载（" + AppUtils.formatPercent(this.activity.downloadedBytes, this.activity.remainingSize) + "），部分文件下载中断，点击下方按钮，可以继续下载。";
                  } else {
                      tip = "已下载（" + AppUtils.formatPercent(this.activity.downloadedBytes, this.activity.wordSizes[this.activity.unitIndex][msg.arg1]) + "），部分文件下载中断，点击下方按钮，可以继续下载。";
                  }

                  dialog.showCommonDialog(tip, "继续下载", "取消", false);
                  this.activity.retryCount = 0;
              } else {
                  retry = true;
              }
          }

          this.activity.updateDownloadButton();
          this.activity.failedFiles = 0;
          this.activity.completedFiles = 0;
          // A retry starts only now, so that these resets do not clear its counts.
          if (retry)
              this.activity.startDownloadThread(msg.arg1, this.activity.unitIndex, Boolean.valueOf(msg.obj.toString()).booleanValue(), false);
          return;
      default:
          return;
      }

  }
}
