/*
 * On confirm, reads the points, cost, threshold and current unit from the activity held by the
 * DownloadClickListener, then either sends message 5 to its handler or starts the download.
 */
package com.dormerel.juniorhelp.wys.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Confirmation for downloading the rest of the current group.
 */
final class DownloadAllConfirmDialog extends CommonDialog {
    final DownloadClickListener listener;

    DownloadAllConfirmDialog(DownloadClickListener listener, Context c) {
        super(c);
        this.listener = listener;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        // Message 5 is sent only when points are below twice the cost and stored progress has
        // reached the threshold. Otherwise the download starts with the group's term count.
        if (listener.activity.getPoints() < listener.activity.pointsCost * 2 && preferences.getInt(listener.activity.progressKey, 0) >= listener.activity.threshold) {
            listener.activity.handler.sendEmptyMessage(5);
        } else {
            // Example: with unitIndex 2, the download gets termCounts[2] as its count and 2 as its
            // unit.
            listener.activity.startDownload(listener.activity.termCounts[listener.activity.unitIndex], listener.activity.unitIndex, true, false);
        }
        // Runs after either branch, so the dialog is always closed once confirm has been handled.
        dialog.cancel();
    }
}
