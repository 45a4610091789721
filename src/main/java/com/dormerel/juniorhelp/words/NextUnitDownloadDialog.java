/*
 * Confirmation dialog for the download button: on confirm it starts fetching the remaining units
 * with downloadAll true, or posts message 5, which UnitWordsHandler handles by opening
 * PointsActivity.
 */
package com.dormerel.juniorhelp.words;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class NextUnitDownloadDialog extends CommonDialog {
  final DownloadClickListener parent;

  NextUnitDownloadDialog(final DownloadClickListener parent,
      final Context context) {
    super(context);
    this.parent = parent;
  }

  @Override
  public void onConfirm(final Dialog dialog) {
    // Needs at least twice unitCost points, e.g. 20 when unitCost is 10.
    if (parent.activity.getPoints() >= parent.activity.unitCost * 2)
      parent.activity.startDownload(
          parent.activity.termCounts[parent.activity.currentTermIndex()],
          parent.activity.unitIndex, true, false);
    else // 积分不足
      parent.activity.handler.sendEmptyMessage(5);
    dialog.cancel();
  }
}
