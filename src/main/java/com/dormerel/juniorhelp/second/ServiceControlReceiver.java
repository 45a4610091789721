/*
 * Receives control broadcasts and drives the PlayerService's MediaPlayer according to the intent
 * action: seek (starting playback if it is not playing), switch the data source, pause, or start.
 * Each action is compared separately against AppConstants. Any exception, such as a null action or
 * missing extras, is printed and swallowed.
 */
package com.dormerel.juniorhelp.second;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dormerel.juniorhelp.common.AppConstants;

final class ServiceControlReceiver extends BroadcastReceiver {

	ServiceControlReceiver(PlayerService ps) {
		this.service = ps;
	}

	final PlayerService service;

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals(AppConstants.clickItemPlayerAction)) {
				// Seeks to the clickPlayTimeKey extra in milliseconds; start is called only when
				// the player is not already playing.
				if (service.player.isPlaying() == false) {
					service.player.seekTo(intent.getExtras().getInt(
							AppConstants.clickPlayTimeKey));
					service.player.start();
				} else {
					service.player.seekTo(intent.getExtras().getInt(
							AppConstants.clickPlayTimeKey));
				}
			}
			if (intent.getAction()
					.equals(AppConstants.btnChangeSourceAction)) {
				if (service.player.isPlaying()) {
					service.player.stop();
				}
				Log.v("info", "player source:" + intent.getExtras().getString(AppConstants.dataSourceKey));
				// reset is needed before a used player accepts setDataSource; prepare blocks until
				// the new source is ready, and playback is not started here.
				service.player.reset();
				service.player.setDataSource(intent.getExtras().getString(AppConstants.dataSourceKey));
				service.player.prepare();

			}
			if (intent.getAction().equals(AppConstants.clickPauseAction)) {
				if (service.player != null) {
					if (service.player.isPlaying()) {
						service.player.pause();
					}
				}
			}

			if (intent.getAction().equals(AppConstants.clickPlayerAction)) {
				Log.v("info","start play");
				if (service.player != null) {
					if (!service.player.isPlaying()) {
						service.player.start();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
