/*
 * Tapping a lyric row seeks playback to that line's start time, taken from timeList at the same
 * position as the tapped row.
 */
package com.dormerel.juniorhelp.books;

import android.view.View;
import android.widget.AdapterView;

final class PlayerBooksItemClickListener implements AdapterView.OnItemClickListener {
	final PlayerBooksActivityNew activity;

	PlayerBooksItemClickListener(PlayerBooksActivityNew playerbooksactivitynew) {
		activity = playerbooksactivitynew;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.seekToTime(activity.timeList.get(position));
	}

}
