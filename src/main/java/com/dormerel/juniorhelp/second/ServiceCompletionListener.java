/*
 * Forwards MediaPlayer completion to the owning PlayerService through its broadcastPlayback
 * method.
 */
package com.dormerel.juniorhelp.second;

import android.media.MediaPlayer;

final class ServiceCompletionListener implements
		MediaPlayer.OnCompletionListener {

	final PlayerService service;

	ServiceCompletionListener(PlayerService p) {
		this.service = p;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		this.service.broadcastPlayback();
	}
}
