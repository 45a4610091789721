/*
 * Background job that fetches the dictionary database into activity.dbPath, records the outcome in
 * downloadState (0 success, 1 failure) and posts message 13 so QueryHandler reacts on the UI
 * thread.
 */
package com.dormerel.juniorhelp.query;

import android.os.Message;

import com.dormerel.juniorhelp.common.AppConstants;

/**
 * 下载词典线程
 * 
 */

final class DownloadRunnable implements Runnable {
    final QueryActivity activity;

    DownloadRunnable(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String url = AppConstants.serverUrl + "/commondict/common_dict.db";
        if (!activity.downloadFile(url, activity.dbPath)) {
            activity.downloadState = 1;
        } else {
            activity.downloadState = 0;
        }
        Message msg = new Message();
        msg.what = 13;
        activity.handler.sendMessage(msg);
    }
}
