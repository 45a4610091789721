/*
 * Background loop that, while the MusicPlayer is prepared and playing, sends its position through
 * sendProgress every 500 ms.
 */
package com.dormerel.juniorhelp.second;

final class ProgressThread extends Thread {

	final MusicPlayer player;

	ProgressThread(MusicPlayer musicPlayer) {
		this.player = musicPlayer;

	}

	@Override
	public final void run() {

		super.run();
		// 准备完毕且线程未停止
		while (this.player.prepared) {
			try {
				Thread.sleep(500);
				// Checked again after sleeping, because release may have cleared prepared or
				// nulled the player meanwhile.
				if (this.player.prepared && this.player.player != null
						&& this.player.player.isPlaying()) {
					this.player
							.sendProgress(this.player.player.getCurrentPosition());
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
