/*
 * Retry prompt after a failed download: confirming cancels it and calls startDownload again, which
 * resumes the partial file. Unlike DownloadDialog, it does not override dismiss().
 */
package com.dormerel.juniorhelp.query;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * 下载失败提示重新下载词库文件对话框
 * 
 */
final class RetryDialog extends CommonDialog {
    final QueryActivity activity;

    RetryDialog(QueryActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        dialog.cancel();
        activity.startDownload();
    }
}
