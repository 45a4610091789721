/*
 * Opens the word player for a tapped unit when its file is downloaded, and otherwise shows the
 * download dialog. Before opening the player, it saves the position to preferences under rjbword_
 * plus activity.unitIndex and to savedWordIndex. It then builds a Bundle with the term and unit
 * indexes, the unit name, the word path, a zero add value and the word resource id.
 */
package com.dormerel.juniorhelp.words;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.juniorhelp.common.AppConstants;

final class UnitWordsItemClickListener implements AdapterView.OnItemClickListener {
  final UnitWordsActivity activity;

  UnitWordsItemClickListener(final UnitWordsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(final AdapterView<?> parent, final View view,
      final int position, final long id) {
    if (activity.isUnitDownloaded(activity.unitIndex, position)) {
      activity.preferences.edit()
          .putInt("rjbword_" + activity.unitIndex, position).commit();
      activity.savedWordIndex = position;
      final Bundle bundle = new Bundle();
      bundle.putInt(AppConstants.termIndexKey, activity.unitIndex);

      final String path;
      // When unitIndex is 0, the unit index passed on is position minus 3, e.g. row 5 becomes 2;
      // the word book path uses the same shift.
      if (activity.unitIndex == 0) {
        bundle.putInt(AppConstants.unitIndexKey, position - 3);
      } else {
        bundle.putInt(AppConstants.unitIndexKey, position);
      }

      bundle.putString(AppConstants.unitNameKey, activity.unitNames[position]);
      if (activity.isSpecialTerm()) {
        if (activity.unitIndex == 0) {
          path = AppConstants.wordBookPath + activity.unitIndex //
              + "_" + (position - 3);
        } else {
          path = AppConstants.wordBookPath + activity.unitIndex //
              + "_" + position;
        }
      } else
        path = AppConstants.mp3Path + activity.unitIndex + "_" + position;
      bundle.putString(AppConstants.wordPathKey, path);
      bundle.putInt(AppConstants.addValueKey, 0);

      bundle.putInt(AppConstants.wordRawIdKey, activity.getWordResId(position));
      activity.openActivity(bundle, PlayerWordsActivity.class);
    } else {
      activity.showDownloadDialog(position, false);
    }
  }
}
