/*
 * Seeks playback to a tapped word: the row position indexes the activity's times list, and that
 * entry is passed to seekToPosition.
 */
package com.dormerel.juniorhelp.words;

import android.view.View;
import android.widget.AdapterView;

/**
 * 单词点击
 */
final class PlayerItemClickListener implements AdapterView.OnItemClickListener {
	final PlayerWordsActivity activity;

	PlayerItemClickListener(PlayerWordsActivity playerActivity) {
		super();
		activity = playerActivity;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		activity.seekToPosition(activity.times.get(position));
	}
}
