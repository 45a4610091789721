/*
 * Confirms a single-unit download or re-download offered by onTermDownloadRequested. On confirm it
 * starts a one-unit thread, or else posts message 5 so that DownloadHandler opens the points
 * screen, and it closes the dialog either way.
 */
package com.dormerel.juniorhelp.njb.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class RedownloadDialog extends CommonDialog {
  final NjbUnitWordsActivity activity;
  private final boolean redownload;
  private final int termIndex;

    RedownloadDialog(NjbUnitWordsActivity activity, Context context, boolean redownload, int termIndex) {
        super(context);
        this.activity = activity;
        this.redownload = redownload;
        this.termIndex = termIndex;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
      // downloadUnit never charges a re-download, so a re-download always proceeds. Otherwise the
      // user needs pointsPerUnit points, or a download count below pointsThreshold while
      // isResourceDownloaded() returns false.
      if(redownload || this.activity.getPoints() >= this.activity.pointsPerUnit ||
              (this.preferences.getInt(this.activity.pointsKey, 0) < this.activity.pointsThreshold &&
              !NjbUnitWordsActivity.isResourceDownloaded())) {
            this.activity.startDownloadThread(termIndex, this.activity.unitIndex, false, redownload);
        } else {
            this.activity.handler.sendEmptyMessage(5);
        }

        dialog.cancel();
    }
}
