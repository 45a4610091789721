/*
 * A tapped row's position indexes activity.timeList directly, and that entry goes to seekTo, so
 * timeList needs one entry for each list row.
 */
package com.dormerel.juniorhelp.textbook;

import android.view.View;
import android.widget.AdapterView;

final class PlayerBooksItemClickListener implements AdapterView.OnItemClickListener {

	PlayerBooksItemClickListener(JjbPlayerBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		activity.seekTo(activity.timeList.get(position));
	}

	final JjbPlayerBooksActivity activity;
}
