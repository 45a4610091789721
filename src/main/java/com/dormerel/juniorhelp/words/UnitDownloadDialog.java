/*
 * Holds the index and flag chosen when the dialog is built, so the confirm callback can start that
 * download later without asking the caller again.
 */
package com.dormerel.juniorhelp.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * On confirm, closes and downloads index of the activity's current unitIndex, passing downloadAll
 * through.
 */
final class UnitDownloadDialog extends CommonDialog {
  final UnitWordsActivity activity;

  private final int index;

  private final boolean downloadAll;

  UnitDownloadDialog(final UnitWordsActivity activity, final Context context,//
      final int index, final boolean downloadAll) {
    super(context);
    this.activity = activity;
    this.index = index;
    this.downloadAll = downloadAll;
  }

  @Override
  public void onConfirm(final Dialog dialog) {
    // The dialog is cancelled before startDownload runs, and the last argument passed here is
    // false.
    dialog.cancel();
    activity.startDownload(index,//
        activity.unitIndex, downloadAll, false);
  }
}
