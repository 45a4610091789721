/*
 * Forwards MediaPlayer completion to MusicPlayer.sendCompletion, which posts message code 1001 to
 * its Handler.
 */
package com.dormerel.juniorhelp.second;

import android.media.MediaPlayer;

final class PlayerCompletionListener implements
		MediaPlayer.OnCompletionListener {

	final MusicPlayer player;

	PlayerCompletionListener(MusicPlayer musicPlayer) {
		this.player = musicPlayer;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		this.player.sendCompletion();
	}
}
