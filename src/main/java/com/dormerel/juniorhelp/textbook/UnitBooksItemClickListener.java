package com.dormerel.juniorhelp.textbook;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.juniorhelp.common.AppConstants;

final class UnitBooksItemClickListener implements AdapterView.OnItemClickListener {

	UnitBooksItemClickListener(JjbUnitBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A complete unit is remembered per book under "jjbbook_" + bookIndex (e.g. jjbbook_2) and
		// opened in the player. An incomplete unit goes to showUnitDownloadDialog instead.
		if (activity.isUnitComplete(activity.bookIndex, position)) {
			activity.preferences.edit().putInt("jjbbook_" + activity.bookIndex, position).commit();
			// savedState also picks the highlighted row in UnitBooksAdapter.
			activity.savedState = position;

			Bundle bundle = new Bundle();

			bundle.putInt(AppConstants.termIndexKey, activity.bookIndex);
			bundle.putInt(AppConstants.unitIndexKey, position);
			// unitNames must have an entry for every clickable position.
			bundle.putString(AppConstants.unitNameKey, activity.unitNames[position]);
			activity.openActivity(bundle, JjbPlayerBooksActivity.class);
		} else {
			activity.showUnitDownloadDialog(position, false);
		}
	}

	final JjbUnitBooksActivity activity;
}
