/*
 * Opens a downloaded unit in NjbPlayerBookActivity, or asks to download it when it is not yet on
 * disk.
 */
package com.dormerel.juniorhelp.njb.book;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.juniorhelp.common.AppConstants;

final class UnitItemClickListener implements AdapterView.OnItemClickListener {
	final NjbUnitBookActivity	activity;

	UnitItemClickListener(NjbUnitBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (activity.isUnitDownloaded(activity.bookIndex, position)) {
			// The last opened position is stored per book under "njbbook_" plus bookIndex, and
			// commit writes it synchronously. savedPosition mirrors it for UnitAdapter's
			// highlight.
			activity
					.preferences
					.edit()
					.putInt("njbbook_" + activity.bookIndex, position)
					.commit();
			activity.savedPosition = position;

			// The bundle passes the book, unit, title, data path and raw resource id to the
			// player.
			Bundle bundle = new Bundle();
			bundle.putInt(AppConstants.termIndexKey, activity.bookIndex);
			bundle.putInt(AppConstants.unitIndexKey, position);
			bundle.putString(AppConstants.unitNameKey, activity.unitTitles[position]);
			// The path is njbBooksPath, then bookIndex, "_" and position. For example, book 2, unit
			// 5 ends in "2_5".
			String path = AppConstants.njbBooksPath + activity.bookIndex + "_" + position;
			bundle.putString(AppConstants.wordPathKey, path);
			bundle.putInt(AppConstants.wordRawIdKey, activity.getUnitRawResId(position));

			activity.openActivity(bundle, NjbPlayerBookActivity.class);
		} else {
			// For a unit that is not downloaded, confirmDownload is called with reload set to
			// false.
			activity.confirmDownload(position, false);
		}
	}
}
