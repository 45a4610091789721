/*
 * Prompt shown when the dictionary file is missing: confirming cancels it and starts the download
 * through QueryActivity.startDownload, and every dismiss() also finishes the activity, closing the
 * query page.
 */
package com.dormerel.juniorhelp.query;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * 提示下载词库文件对话框，取消时关闭页面
 * 
 */
final class DownloadDialog extends CommonDialog {
    final QueryActivity activity;

    DownloadDialog(QueryActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        activity.finish();
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        dialog.cancel();
        activity.startDownload();
    }
}
