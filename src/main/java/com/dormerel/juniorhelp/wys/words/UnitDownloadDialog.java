/*
 * Confirmation dialog for one unit. On confirm it either starts that unit's download or posts
 * message 5 to the activity handler, then closes itself.
 */
package com.dormerel.juniorhelp.wys.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class UnitDownloadDialog extends CommonDialog {
    final WysUnitWordsActivity activity;
    private final boolean force;
    final private int unitIndex2;

    UnitDownloadDialog(WysUnitWordsActivity activity, Context context, boolean flag, int unitIndex2) {
        super(context);
        this.activity = activity;
        force = flag;
        this.unitIndex2 = unitIndex2;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        // A forced request, or one with at least pointsCost points, starts the download. Otherwise
        // it starts only when the saved progress is below threshold and isResourceDownloaded is
        // false; every other path sends message 5.
        if (!force && activity.getPoints() < activity.pointsCost) {
            if (preferences.getInt(activity.progressKey, 0) < activity.threshold) {
                if (!WysUnitWordsActivity.isResourceDownloaded()) {
                    activity.startDownload(unitIndex2, activity.unitIndex, false, force);
                } else {
                    activity.handler.sendEmptyMessage(5);
                }
            } else {
                activity.handler.sendEmptyMessage(5);
            }
        } else {
            activity.startDownload(unitIndex2, activity.unitIndex, false, force);
        }
        // The dialog is cancelled on every path.
        dialog.cancel();
    }
}
