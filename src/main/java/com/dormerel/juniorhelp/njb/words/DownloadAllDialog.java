/*
 * Confirms a whole-book download. On confirm it starts one thread with all set to true when the
 * user holds at least twice pointsPerUnit points, or when the stored download count is below
 * pointsThreshold. Otherwise message 5 makes DownloadHandler open the points screen, and the
 * dialog closes either way.
 */
package com.dormerel.juniorhelp.njb.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class DownloadAllDialog extends CommonDialog {
    final DownloadAllClickListener listener;

    DownloadAllDialog(DownloadAllClickListener listener, Context context) {
        super(context);
        this.listener = listener;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        if(this.listener.activity.getPoints() >= this.listener.activity.pointsPerUnit * 2 ||
                this.preferences.getInt(this.listener.activity.pointsKey, 0) < this.listener.activity.pointsThreshold) {
            this.listener.activity.startDownloadThread(this.listener.activity.termCounts[this.listener.activity.unitIndex],
                     this.listener.activity.unitIndex, true, false);
        } else {
            this.listener.activity.handler.sendEmptyMessage(5);
        }

        dialog.cancel();
    }
}
