/*
 * Handles the download-all button. It checks connectivity and free storage, then resets the
 * activity's shared download counters. It works out the size still to fetch and opens a
 * confirmation dialog whose message also says whether the connection is Wi-Fi.
 */
package com.dormerel.juniorhelp.wys.words;

import android.view.View;

import com.dormerel.juniorhelp.common.CommonDialog;

final class DownloadClickListener implements View.OnClickListener {
    final WysUnitWordsActivity activity;

    DownloadClickListener(WysUnitWordsActivity wysUnitWordsActivity) {
        activity = wysUnitWordsActivity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.isNetworkConnected()) {
            activity.showToast("\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25");
            return;
        }
        if (!WysUnitWordsActivity.hasFreeStorage(30)) {
            activity.showToast("\u5B58\u50A8\u7A7A\u95F4\u4E0D\u8DB3");
            return;
        }
        CommonDialog dialog = new DownloadAllConfirmDialog(this,activity.context);
        // The counters are reset before the dialog shows, so progress from an earlier run is not
        // carried over. The size is the book's total minus what is already downloaded.
        activity.downloadedBytes = 0;
        activity.failedCount = 0;
        activity.totalSize = activity.getTotalSize() - activity.getTotalDownloaded();
        String content = (new StringBuilder("\u672C\u518C\u5269\u4F59\u5355\u5143\u6587\u4EF6\u603B\u5927\u5C0F\u4E3A\uFF1A")).append(WysUnitWordsActivity.formatFileSize((int)activity.totalSize)).toString();
        if (activity.isWifiConnected()) {
            content = (new StringBuilder(String.valueOf(content))).append("\u3002\u5F53\u524D\u4E3Awifi\u7F51\u7EDC\u3002").toString();
        } else {
            content = (new StringBuilder(String.valueOf(content))).append("\u3002\u8BF7\u7559\u610F\u624B\u673A\u6D41\u91CF\u3002").toString();
        }
        dialog.showCommonDialog(content, "\u4E0B\u8F7D", "\u53D6\u6D88", false);
    }
}
