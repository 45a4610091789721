/*
 * Loads font settings and then lyrics into the activity, and only after both finish sends message
 * 100 to the activity's handler.
 */
package com.dormerel.juniorhelp.njb.book;

final class LoadBookRunnable implements Runnable {
	final NjbPlayerBookActivity activity;

	LoadBookRunnable(NjbPlayerBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run(){
		activity.loadFontSettings();
		activity.loadLyrics();
		activity.handler.obtainMessage(100).sendToTarget();
	}
}
