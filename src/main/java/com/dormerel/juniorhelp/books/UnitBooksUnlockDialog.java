/*
 * Confirm dialog for unlocking a whole term: it needs twice the per-unit cost in points and then
 * starts a download-all at the term's unit count; otherwise message 5 opens the points screen.
 */
package com.dormerel.juniorhelp.books;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class UnitBooksUnlockDialog extends CommonDialog {
    final UnitBooksActivityNew activity;

    UnitBooksUnlockDialog(UnitBooksActivityNew uban, Context context) {
        super(context);
        activity = uban;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        if (activity.getPoints() >= activity.pointsCost * 2)
            activity.startDownload(activity.termCounts[activity.getDataIndex()], activity.bookIndex, true, false);
        else
            activity.handler.sendEmptyMessage(5);
        dialog.cancel();
    }
}
