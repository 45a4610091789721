/*
 * Reacts to download events posted to the activity's handler. What 1 opens the progress dialog, 2
 * updates the progress, 5 opens the points screen, and 11 refreshes the download button. What 13
 * ends a download round, then either retries it or, after too many failures, asks the user to
 * resume.
 */
package com.dormerel.juniorhelp.words;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.more.PointsActivity;

final class UnitWordsHandler extends Handler {
  final UnitWordsActivity activity;

  UnitWordsHandler(final UnitWordsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(final Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    case 1: // 初始化进度条
      if (null != msg.obj)
        activity.downloadHelper.setTotalSize(Integer.valueOf(msg.obj.toString()));
      if (null != activity.downloadHelper && !activity.downloadHelper.isShowing()) {
        // Zero bytes so far means nothing has arrived yet, so the tip says connecting; otherwise
        // progress resumes at downloadedBytes.
        if (activity.downloadedBytes == 0) {
          activity.downloadHelper.updateProgress(0);
          activity.downloadHelper.setTip("服务器连接中，请稍候...");
        } else {
          activity.downloadHelper.updateProgress(activity.downloadedBytes);
          activity.downloadHelper.setTip("文件下载中，请稍候...");
        }
        activity.downloadHelper.show();

      }
      break; // 初始化进度条
    // 设置进度条刻度
    case 2:
      // msg.obj carries the new byte count as text and is parsed with Integer.valueOf.
      if (null != msg.obj) {
        activity.downloadHelper.updateProgress(Integer.valueOf(msg.obj.toString()));
        activity.downloadHelper.setTip("文件下载中，请稍候...");
      }
      break;
    case 5:
      activity.openActivity(null, PointsActivity.class);
      break; // 开启积分界面
    case 11:
      activity.updateDownloadButton();
      break;
    case 13:
      boolean retry = false;
      if (activity.failedCount == 0) { // 没有下载失败的文件
        // With no failures, zero completed files switches the server URL instead of showing a
        // success toast.
        activity.refreshList();
        if (activity.completedFiles > 0)
          activity.showToast("下载成功");
        else
          AppUtils.switchServerUrl(activity.context);
      } else { // 有文件下载失败，重试
        activity.retryCount++;
        // msg.obj holds the downloadAll flag as text, and msg.arg1 holds the index to retry.
        final boolean downloadAll = Boolean.valueOf(msg.obj.toString());
        final int maxRetries = !downloadAll ? 3 : 1;
        // Retries while retryCount <= maxRetries, e.g. 3 retries for a single unit. The next failure
        // asks to resume through showResumeDialog and resets the counter.
        if (activity.retryCount > maxRetries) {
          activity.refreshList();
          activity.showResumeDialog(msg.arg1, downloadAll);
          activity.retryCount = 0;
        } else
          retry = true;
      }
      activity.updateDownloadButton();
      activity.resetDownloadCounters();
      activity.resetCompletedFiles();
      // A retry starts only now, so that these resets do not clear its counts.
      if (retry)
          activity.startDownload(msg.arg1, activity.unitIndex, Boolean.valueOf(msg.obj.toString()), false);
      break;
    }
  }
}
