/*
 * Runnable that, while PlayerService.playing stays true, broadcasts the player's current position
 * every 500 ms.
 */
package com.dormerel.juniorhelp.second;

final class ServiceProgressTask implements Runnable {

	ServiceProgressTask(PlayerService ps) {
		this.service = ps;
	}

	final PlayerService service;

	@Override
	public final void run() {

		// 播放中时每隔500毫秒广播一次播放位置
		while (this.service.playing) {
			try {

				Thread.sleep(500);
				// Checked again after sleeping so that no position is sent once playback has
				// stopped.
				if (this.service.playing && this.service.player != null) {
					this.service.broadcastPosition(service.player
							.getCurrentPosition());
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
