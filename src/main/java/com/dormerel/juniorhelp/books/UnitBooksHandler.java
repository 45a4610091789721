package com.dormerel.juniorhelp.books;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.more.PointsActivity;

// Handler消息处理
final class UnitBooksHandler extends Handler {
    final UnitBooksActivityNew activity;
    
    UnitBooksHandler(UnitBooksActivityNew uban) {
        activity = uban;
    }
    
    /**
     * Message codes: 1 shows download progress, 2 moves it, 5 opens the points screen, 11
     * refreshes the download-all button, 13 ends a download.
     */
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        
            default:
            break;
            
            case 1:
                if (message.obj != null)
                    activity.downloadMonitor.setTotalSize(Integer.valueOf(message.obj.toString()).intValue());
                // The dialog is set up only the first time it is shown; later code-1 messages just
                // move the progress.
                if (activity.downloadMonitor != null && !activity.downloadMonitor.isShowing()) {
                    // With no bytes yet the maximum is 0 and the message says the server is being
                    // reached.
                    if (activity.downloadedBytes == 0) {
                        activity.downloadMonitor.updateProgress(0);
                        activity.downloadMonitor.setTip("服务器连接中，请稍候...");
                    } else {
                        activity.downloadMonitor.updateProgress(activity.downloadedBytes);
                        activity.downloadMonitor.setTip("文件下载中，请稍候...");
                    }
                    activity.downloadMonitor.show();
                }
            break;
            
            // The running byte count arrives as text in obj and moves the progress.
            case 2:
                if (message.obj != null) {
                    activity.downloadMonitor.updateProgress(Integer.valueOf(message.obj.toString()).intValue());
                    activity.downloadMonitor.setTip("文件下载中，请稍候...");
                }
            break;
            
            case 5:
                activity.openActivity(null, PointsActivity.class);
            break;
            
            case 11:
                activity.updateDownloadAllButton();
            break;
            
            // For code 13, arg1 is the unit position and obj is the download-all flag as text.
            case 13:
                boolean retry = false;
                if (activity.failCount == 0) {
                    activity.refreshList();
                    // A finish with no failures and no completed files rotates to the next server
                    // address.
                    if (activity.completedCount > 0)
                        activity.showToast("下载成功");
                    else
                        AppUtils.switchServerUrl(activity.context);
                } else {
                    // The first failure retries the same unit at once; the second refreshes the
                    // list, offers to resume the download in a dialog and resets the counter.
                    activity.pendingCount++;
                    if (activity.pendingCount > 1) {
                        activity.refreshList();
                        UnitBooksActivityNew.showResumeDialog(activity, message.arg1, Boolean.valueOf(message.obj.toString()));
                        activity.pendingCount = 0;
                    } else {
                        retry = true;
                    }
                }
                // These three calls run after every code-13 message, success or failure.
                activity.updateDownloadAllButton();
                UnitBooksActivityNew.prepareDownload(activity);
                UnitBooksActivityNew.refreshDownloadState(activity);
                // A retry starts only now, so that these resets do not clear its counts.
                if (retry)
                    activity.startDownload(message.arg1, activity.bookIndex, Boolean.valueOf(message.obj.toString()).booleanValue(), false);
            break;
        }
    }
}
