package com.dormerel.juniorhelp.wys.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Shown after repeated failures. Confirming restarts the download with the stored index and
 * all flag.
 */
final class DownloadConfirmDialog extends CommonDialog {
    final WysUnitWordsActivity activity;
    private final int index;
    private final boolean all;

    DownloadConfirmDialog(WysUnitWordsActivity activity, Context ctx, int index, boolean all) {
        super(ctx);
        this.activity = activity;
        this.index = index;
        this.all = all;
    }
    
    @Override
    public void onConfirm(Dialog dialog)
    {
        // The dialog is closed before the restart.
        dialog.cancel();
        activity.startDownload(index, activity.unitIndex, all, false);
    }
}
