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

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		// A downloaded unit opens the player. Its position is saved per term under "rabbook_" plus
		// termIndex, e.g. "rabbook_2".
		if (activity.isUnitDownloaded(activity.termIndex, i)) {
			activity.preferences.edit()
					.putInt((new StringBuilder("rabbook_"))
							.append(activity.termIndex).toString(), i).commit();
			activity.savedPosition = i;
			Bundle bundle = new Bundle();
			bundle.putInt(com.dormerel.juniorhelp.common.AppConstants.termIndexKey,
					activity.termIndex);
			bundle.putInt(com.dormerel.juniorhelp.common.AppConstants.unitIndexKey, i);
			bundle.putString(com.dormerel.juniorhelp.common.AppConstants.unitNameKey,
					activity.unitNames[i]);
			activity.openActivity(bundle,
					RabPlayerBooksActivity.class);
		} else {
			// Units not yet downloaded go to downloadUnit instead.
			activity.downloadUnit(i, false);
		}
	}
}
