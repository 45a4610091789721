/*
 * Row click handler that seeks playback to the timestamp at the clicked row's index, so timeStamps
 * needs one entry per row.
 */
package com.dormerel.juniorhelp.listen;

import android.view.View;
import android.widget.AdapterView;

final class PlayerItemClickListener implements AdapterView.OnItemClickListener{
	final ListenPlayerActivity activity;

	PlayerItemClickListener(ListenPlayerActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.playSegment(activity.timeStamps.get(position));
	}
}
