package com.dormerel.juniorhelp.books;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirm dialog that retries a failed unit download with the same position and auto-play flag.
 */
final class UnitBooksRetryDialog extends CommonDialog {
    final UnitBooksActivityNew activity;
    private final boolean autoPlay;
    private final int position;

    UnitBooksRetryDialog(UnitBooksActivityNew uban, Context context, int i, boolean flag) {
        super(context);
        activity = uban;
        position = i;
        autoPlay = flag;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        dialog.cancel();
        // Auto-play goes in the third argument here, unlike the limit dialog, which puts it in the
        // fourth.
        activity.startDownload(position, activity.bookIndex, autoPlay, false);
    }
}
