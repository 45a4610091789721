/*
 * Tapping a row seeks playback to that row's time point, so row positions must line up with
 * indexes in timePoints.
 */
package com.dormerel.juniorhelp.wys.books;

import android.view.View;
import android.widget.AdapterView;

final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {

	final WysPlayerBooksActivityNew activity;
	PlaylistItemClickListener(WysPlayerBooksActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.seekTo(activity.timePoints.get(position));
	}

}
