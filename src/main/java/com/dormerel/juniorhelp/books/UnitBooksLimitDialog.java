/*
 * Confirm dialog that decides whether a single unit download may start, and cancels the dialog
 * afterwards in every case.
 */
package com.dormerel.juniorhelp.books;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class UnitBooksLimitDialog extends CommonDialog {
    final UnitBooksActivityNew activity;
    private final boolean autoPlay;
    private final int position;

    UnitBooksLimitDialog(UnitBooksActivityNew uban, Context context, boolean flag, int i) {
        super(context);
        activity = uban;
        autoPlay = flag;
        position = i;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        // A download starts when autoPlay is set or the points cover the cost, or else while the
        // played count is under the threshold and the resource is not yet downloaded; otherwise
        // message 5 opens the points screen.
        if (autoPlay || activity.getPoints() >= activity.pointsCost)
            activity.startDownload(position, activity.bookIndex, false, autoPlay);
        else if (preferences.getInt(activity.playedKey, 0) < activity.playedThreshold && !UnitBooksActivityNew.isResourceDownloaded())
            activity.startDownload(position, activity.bookIndex, false, autoPlay);
        else
            activity.handler.sendEmptyMessage(5);
        dialog.cancel();
    }
}
