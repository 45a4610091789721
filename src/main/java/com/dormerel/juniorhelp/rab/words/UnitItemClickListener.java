/*
 * Handles taps on the unit list. A unit whose word file is ready opens in PlayerWordsActivity,
 * with its book, unit, name and word file path in the bundle. Any other unit goes to the
 * activity's downloadUnit with false.
 */
package com.dormerel.juniorhelp.rab.words;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.words.PlayerWordsActivity;

final class UnitItemClickListener implements AdapterView.OnItemClickListener {
	final RabUnitWordsActivity activity;

	UnitItemClickListener(RabUnitWordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if(activity.isWordFileReady(activity.bookIndex, position)) {
			// Stores the tapped unit per book under "rabword_" plus the book index. It also copies
			// it to savedUnitIndex so the adapter colors this row as the last used one.
			activity.preferences.edit().putInt("rabword_" + activity.bookIndex, position).commit();
			activity.savedUnitIndex = position;
			Bundle bundle = new Bundle();
			bundle.putInt(AppConstants.termIndexKey, activity.bookIndex);
			bundle.putInt(AppConstants.unitIndexKey, position);
			// position must lie within unitNames; the adapter sizes the list by unitNames.length,
			// so taps on rows stay in range.
			bundle.putString(AppConstants.unitNameKey, activity.unitNames[position]);
			// Example: book 1, position 3 gives rabWordsPath + "1_3".
			String path = AppConstants.rabWordsPath + activity.bookIndex + "_" + position;
			bundle.putString(AppConstants.wordPathKey, path);
			bundle.putInt(AppConstants.addValueKey, 200);
			bundle.putInt(AppConstants.wordRawIdKey, activity.getRawResId(position));
			activity.openActivity(bundle, PlayerWordsActivity.class);

		}
		else {
			activity.downloadUnit(position, false);
		}
	}
}
