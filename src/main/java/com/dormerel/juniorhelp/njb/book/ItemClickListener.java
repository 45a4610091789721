/*
 * Seeks the player activity to the time tag of a tapped row, using the row position as an index
 * into the activity's timeTags list.
 */
package com.dormerel.juniorhelp.njb.book;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final NjbPlayerBookActivity activity;

	ItemClickListener(NjbPlayerBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.seekToPosition(activity.timeTags.get(position));
	}
}
