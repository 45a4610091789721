package com.dormerel.juniorhelp.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * On confirm, closes and downloads unitIndex of the activity's current unitIndex, passing autoPlay
 * through.
 */
final class UnitDownloadDialog extends CommonDialog {
  final UnitWordsActivity activity;

  private final int unitIndex;

  private final boolean autoPlay;

  UnitDownloadDialog(final UnitWordsActivity activity, final Context context,//
      final int unitIndex, final boolean autoPlay) {
    super(context);
    this.activity = activity;
    this.unitIndex = unitIndex;
    this.autoPlay = autoPlay;
  }

  @Override
  public void onConfirm(final Dialog dialog) {
    dialog.cancel();
    activity.startDownload(unitIndex,//
        activity.unitIndex, autoPlay, false);
  }
}
