/*
 * Applies download events to the activity's UI, choosing the action by msg.what, on the looper of
 * the thread that constructs it. Codes 1 and 2 drive the progress dialog, 5 opens the points
 * screen, 11 refreshes the download-all button and 13 closes out a download round. Round results
 * are read from and reset in the activity's shared counters failedCount, completedCount and
 * retryCount. Those counts must therefore be complete before code 13 is handled.
 */
package com.dormerel.juniorhelp.wys.words;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.more.PointsActivity;

/**
 * Handler for activity WysUnitWordsActivity
 *
 */
final class UnitWordsHandler extends Handler {
    final WysUnitWordsActivity activity;
    
    UnitWordsHandler(WysUnitWordsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1: {
            if (msg.obj != null && activity.progressDialog != null) {
                // msg.obj carries the total size, parsed from its string form; a non-integer value
                // throws NumberFormatException.
                activity.progressDialog.setTotalSize(Integer.valueOf(msg.obj.toString()).intValue());
            }
            
            if(activity.progressDialog != null && !activity.progressDialog.isShowing()) {
                // The dialog is set up only when hidden. A resumed download, for example 500000
                // bytes already on disk, opens at that progress with the downloading tip instead
                // of the connecting one.
                if (activity.downloadedBytes == 0) {
                    activity.progressDialog.updateProgress(0);
                    activity.progressDialog.setTip("服务器连接中，请稍候...");
                } else {
                    activity.progressDialog.updateProgress(activity.downloadedBytes);
                    activity.progressDialog.setTip("文件下载中，请稍候...");
                }
                activity.progressDialog.show();
            }
        }
            
            break;
        case 2:
        {
            if(msg.obj != null) {
                // obj is the running downloadedBytes total boxed as an Integer, sent once per
                // buffer read by the download methods.
                activity.progressDialog.updateProgress(Integer.valueOf(msg.obj.toString()).intValue());
                activity.progressDialog.setTip("文件下载中，请稍候...");  
            }
            
        }
            
            break;
        case 5:
            activity.openActivity(null, PointsActivity.class);
            break;
        case 11:
            activity.updateDownloadAllButton();
            break;
        case 13:
        {
            boolean retry = false;
            if(activity.failedCount == 0)
            {
                // No failures: the toast appears only if at least one file completed; if nothing
                // completed either, the server URL is switched before the dialog closes.
                if(activity.completedCount > 0)
                {
                    activity.showToast("下载成功");
                }
                else
                {
                    AppUtils.switchServerUrl(activity.context);
                }
                activity.finishDownload();
            }
            else
            {
                // The first failed round retries silently. On the second in a row retryCount
                // exceeds 1, so the dialog closes, a continue prompt shows, and retryCount returns
                // to 0.
                activity.retryCount += 1;

                if (activity.retryCount > 1) {
                    activity.finishDownload();
                    
                    // msg.obj holds the all flag as a string and msg.arg1 the unit position; a
                    // single unit's percent is taken against fileSizes[unitIndex][arg1].
                    boolean all = Boolean.valueOf(msg.obj.toString()).booleanValue();
                    String tip;
                    if (all)
                    {
                        tip = "已下载（" + AppUtils.formatPercent(activity.downloadedBytes, activity.totalSize) + "），部分文件下载中断，点击下方按钮，可以继续下载。";
                    }
                    else
                    {
                        // 单元
                        tip = "已下载（" + AppUtils.formatPercent(activity.downloadedBytes, activity.fileSizes[activity.unitIndex][msg.arg1]) + "），部分文件下载中断，点击下方按钮，可以继续下载。";
                    }
                    
                    new DownloadConfirmDialog(activity, activity, msg.arg1, Boolean.valueOf(msg.obj.toString()).booleanValue()).showCommonDialog(
                            tip, "继续下载", "取消", false);

                    activity.retryCount = 0;
                } else {
                  // 重试下载
                  retry = true;
                }
            }
            
            activity.updateDownloadAllButton();
            
            // Counters are cleared for the next round whether this one succeeded, prompted or is
            // retrying.
            activity.failedCount = 0;
            activity.completedCount = 0;
            // A retry starts only now, so that these resets do not clear its counts.
            if (retry)
                activity.startDownload(msg.arg1, activity.unitIndex, Boolean.valueOf(msg.obj.toString()).booleanValue(), false);
        }
        
            break;

        default:
            break;
        }
    }
}
