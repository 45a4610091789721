/*
 * Seeks playback to the start time of the tapped line.
 */
package com.dormerel.juniorhelp.rab.books;

import android.view.View;
import android.widget.AdapterView;

final class PlayBookItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final RabPlayerBooksActivity activity;

	PlayBookItemClickListener(RabPlayerBooksActivity activity1) {
		super();
		activity = activity1;
	}

	public final void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		// Relies on timeStamps having one entry per row, in row order; the Integer is unboxed to
		// give the seek target.
		activity.seekTo(((Integer) activity.timeStamps.get(position)).intValue());
	}
}
