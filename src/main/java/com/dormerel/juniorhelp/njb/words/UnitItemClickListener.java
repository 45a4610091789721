/*
 * Handles a tap on a unit. A complete unit opens PlayerWordsActivity with the book, unit, name,
 * file path prefix and raw resource id. An incomplete unit goes to onTermDownloadRequested without
 * re-download.
 */
package com.dormerel.juniorhelp.njb.words;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.words.PlayerWordsActivity;

final class UnitItemClickListener implements AdapterView.OnItemClickListener {
  final NjbUnitWordsActivity activity;

    UnitItemClickListener(NjbUnitWordsActivity activity) {
    this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if(this.activity.isTermComplete(this.activity.unitIndex, position)) {
     	    // The position is stored under njbword_ plus the book index, which is the key onCreate
     	    // reads back into lastTermIndex.
     	    this.activity.preferences.edit().putInt("njbword_" + this.activity.unitIndex, position).commit();
           this.activity.lastTermIndex = position;
            Bundle bundle = new Bundle();
            bundle.putInt(AppConstants.termIndexKey, this.activity.unitIndex);
            bundle.putInt(AppConstants.unitIndexKey, position);
            bundle.putString(AppConstants.unitNameKey, this.activity.termNames[position]);
            // A path without a suffix, built from njbWordsPath, which onCreate also uses as
            // basePath for the downloaded files.
            String wordPath = AppConstants.njbWordsPath + this.activity.unitIndex + "_" + position;
            bundle.putString(AppConstants.wordPathKey, wordPath);

            bundle.putInt(AppConstants.addValueKey, 400);
            bundle.putInt(AppConstants.wordRawIdKey, this.activity.getRawResId(position));
            this.activity.openActivity(bundle, PlayerWordsActivity.class);
        } else {
            this.activity.onTermDownloadRequested(position, false);
        }
    }
}
