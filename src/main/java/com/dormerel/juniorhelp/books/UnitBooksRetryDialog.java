package com.dormerel.juniorhelp.books;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirm dialog that retries a failed unit download with the same position and download-all flag.
 */
final class UnitBooksRetryDialog extends CommonDialog {
    final UnitBooksActivityNew activity;
    private final boolean downloadAll;
    private final int position;

    UnitBooksRetryDialog(UnitBooksActivityNew uban, Context context, int i, boolean flag) {
        super(context);
        activity = uban;
        position = i;
        downloadAll = flag;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        dialog.cancel();
        // The download-all flag goes in the third argument here, unlike the limit dialog, which puts
        // its flag in the fourth.
        activity.startDownload(position, activity.bookIndex, downloadAll, false);
    }
}
