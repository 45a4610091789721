/*
 * Opens the word player for a tapped unit when its file is complete, and otherwise offers to
 * download that unit.
 */
package com.dormerel.juniorhelp.textbook;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.words.PlayerWordsActivity;

final class WordItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final JjbUnitWordsActivity activity;

	WordItemClickListener(JjbUnitWordsActivity unitactivity) {
		activity = unitactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		if (activity.isUnitFileComplete(activity.unitIndex,
				position)) {
			// The tapped position is saved under "jjbword_" plus unitIndex, e.g. "jjbword_2", and
			// also kept in savedIndex.
			activity.preferences.edit()
					.putInt((new StringBuilder("jjbword_")).append(
							activity.unitIndex).toString(), position)
					.commit();
			activity.savedIndex = position;
			Bundle bundle = new Bundle();
			// The activity's unitIndex is passed as the term index and the tapped position as the
			// unit index, so titles needs an entry for every list position.
			bundle.putInt(AppConstants.termIndexKey,
					activity.unitIndex);
			bundle.putInt(AppConstants.unitIndexKey, position);
			bundle.putString(AppConstants.unitNameKey,
					activity.titles[position]);
			// The path is jjbWordsPath + unitIndex + "_" + position, e.g. jjbWordsPath + "2_5" for unit 2,
			// position 5.
			String wordPath = (new StringBuilder(String.valueOf(AppConstants.jjbWordsPath)))
					.append(activity.unitIndex).append("_")
					.append(position).toString();
			bundle.putString(AppConstants.wordPathKey, wordPath);
			bundle.putInt(AppConstants.addValueKey, 500);
			bundle.putInt(AppConstants.wordRawIdKey, activity.getRawResource(position));
			activity.openActivity(bundle, PlayerWordsActivity.class);
		} else {
			// An incomplete file opens the download dialog for just this position, with false.
			activity.showDownloadDialog(position,
					false);
		}
	}
}
