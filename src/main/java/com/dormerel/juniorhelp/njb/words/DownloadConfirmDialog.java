/*
 * Offers to continue after DownloadHandler sees a second failed batch. On confirm it closes the
 * dialog and restarts the same download with the stored unit index and all flag, never as a
 * re-download.
 */
package com.dormerel.juniorhelp.njb.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class DownloadConfirmDialog extends CommonDialog {
  private final int termIndex;
  private final boolean downloadAll;
  final NjbUnitWordsActivity activity;

    DownloadConfirmDialog(NjbUnitWordsActivity activity, Context context, int termIndex, boolean downloadAll) {
        super(context);
        this.activity = activity;
        this.termIndex = termIndex;
        this.downloadAll = downloadAll;
     }

  @Override
  public final void onConfirm(Dialog dialog) {
      dialog.cancel();
      this.activity.startDownloadThread(this.termIndex, this.activity.unitIndex, this.downloadAll, false);
   }
}
