/*
 * Opens the player for a tapped unit that is already downloaded, or starts downloading it if not.
 */
package com.dormerel.juniorhelp.rab.books;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class UnitItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final RabUnitBooksActivity activity;

	UnitItemClickListener(RabUnitBooksActivity activity1) {
		super();
		activity = activity1;
	}

	public final void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		if (activity.isUnitDownloaded(activity.termIndex, position)) {
			// Remembers the last opened unit per term under "rabbook_" plus the term index, e.g.
			// "rabbook_1" for term 1.
			activity.preferences.edit()
					.putInt((new StringBuilder("rabbook_"))
							.append(activity.termIndex).toString(), position).commit();
			activity.savedPosition = position;
			// The player receives the term index, the unit index and the unit name, which comes
			// from unitNames at the tapped position.
			Bundle bundle = new Bundle();
			bundle.putInt(com.dormerel.juniorhelp.common.AppConstants.termIndexKey,
					activity.termIndex);
			bundle.putInt(com.dormerel.juniorhelp.common.AppConstants.unitIndexKey, position);
			bundle.putString(com.dormerel.juniorhelp.common.AppConstants.unitNameKey,
					activity.unitNames[position]);
			activity.openActivity(bundle,
					RabPlayerBooksActivity.class);
		} else {
			activity.downloadUnit(position, false);
		}
	}
}
