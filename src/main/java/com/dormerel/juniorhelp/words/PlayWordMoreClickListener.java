/*
 * Handles a tap on a word row's more button. It records whether playback was running, pauses the
 * player, and then shows the dictionary entry for the word at the row's position.
 */
package com.dormerel.juniorhelp.words;

import android.view.View;

import com.dormerel.juniorhelp.model.DictEntry;

/**
 * 查词
 */
final class PlayWordMoreClickListener implements
		android.view.View.OnClickListener {
	final PlayWordsAdapter adapter;
	private final int position;

	PlayWordMoreClickListener(PlayWordsAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View view) {
		// A play/pause tag equal to pauseTag is treated as playing. wasPlaying is what the exit
		// dialog listeners later check to decide whether to resume.
		if (adapter.activity.playPauseView.getTag().toString()
				.equals(adapter.activity.pauseTag)) {
			adapter.activity.wasPlaying = true;
		} else {
			adapter.activity.wasPlaying = false;
		}

		adapter.activity.pausePlayer();
		DictEntry entry = null;
		// If the lookup fails, entry stays null, and showWordDetail is still called with that
		// null.
		try {
			entry = adapter.activity.wordDb
					.queryWord(adapter.activity.words
							.get(position));
		} catch (Exception ex) {
		}
		adapter.activity.showWordDetail(entry);
	}
}
