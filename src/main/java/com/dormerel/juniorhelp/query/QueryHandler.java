/*
 * Applies background results to QueryActivity's views on the UI thread, keyed on msg.what: 1 and 2
 * drive the download progress dialog, 11 shows prefix suggestions, 12 shows a single lookup result
 * and 13 ends a download attempt. Data comes in the message (2, 11) or in fields the worker set
 * before sending (currentEntry for 12, downloadState for 13).
 */
package com.dormerel.juniorhelp.query;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppUtils;

import java.util.ArrayList;

final class QueryHandler extends Handler {
    final QueryActivity activity;

    QueryHandler(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 1:
                activity.progressDialog.setTotalSize(activity.minDbSize);
                activity.progressDialog.updateProgress(0);
                activity.progressDialog.setTip("服务器连接中，请稍候...");
                activity.progressDialog.show();
                break;
            case 2:
                if (msg.obj != null) {
                    // obj is the cumulative byte count, boxed as an Integer and parsed back from
                    // its string.
                    int progress = Integer.valueOf(msg.obj.toString());
                    activity.progressDialog.updateProgress(progress);
                    activity.progressDialog.setTip("文件下载中，请稍候...");
                }
                break;
            case 11:
                if (msg.obj != null) {
                    activity.wordList = (ArrayList) msg.obj;
                } else {
                    activity.wordList = null;
                }
                activity.resultList.setVisibility(View.VISIBLE);
                activity.resultScroll.setVisibility(View.GONE);
                activity.tipView.setVisibility(View.GONE);
                activity.adapter.notifyDataSetChanged();
                activity.resultList.smoothScrollToPosition(0);
                activity.dismissLoading();
                // Cleared before the check below; otherwise showSuggestions would start no new
                // task.
                activity.searching = false;
                // Text typed while the query ran is queried now.
                String typed = activity.searchEdit.getText().toString();
                // Example: the task ran for 'ap' while 'app' was typed; the texts differ, so 'app'
                // is queried.
                if (!typed.equals(msg.getData().getString("keyword")))
                    activity.showSuggestions(typed);
                break;
            case 12:
                activity.resultList.setVisibility(View.GONE);
                activity.showResult(activity.currentEntry);
                break;
            case 13:
                activity.dismissProgress();
                if (activity.downloadState == 0) { // 更新UI界面
                    activity.showToast("下载成功");
                    activity.database.open();
                } else {
                    // Runs before the retry prompt appears; DownloadRunnable reads
                    // AppConstants.serverUrl at the start of each attempt.
                    AppUtils.switchServerUrl(activity);
                    RetryDialog dialog = new RetryDialog(activity, activity);
                    dialog.showDialog(activity.getResources().getString(R.string.download_fail_tip), "继续下载", "取消", false);
                }
                // Reset so a later attempt reports success unless DownloadRunnable sets 1.
                activity.downloadState = 0;
                break;
        }
    }
}
