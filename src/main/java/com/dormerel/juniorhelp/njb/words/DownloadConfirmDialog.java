package com.dormerel.juniorhelp.njb.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * Continue prompt shown after repeated failures; confirming restarts the same download with the
 * same arguments.
 */
final class DownloadConfirmDialog extends CommonDialog {
  private final int termIndex;
  private final boolean redownload;
  final NjbUnitWordsActivity activity;

    DownloadConfirmDialog(NjbUnitWordsActivity activity, Context context, int termIndex, boolean redownload) {
        super(context);
        this.activity = activity;
        this.termIndex = termIndex;
        this.redownload = redownload;
     }

  @Override
  public final void onConfirm(Dialog dialog) {
      dialog.cancel();
      this.activity.startDownloadThread(this.termIndex, this.activity.unitIndex, this.redownload, false);
   }
}
