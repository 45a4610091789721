package com.dormerel.juniorhelp.words;

/**
 * 初始化
 * 
 */
final class PlayerLoadTask implements Runnable {
	final PlayerWordsActivity activity;

	PlayerLoadTask(PlayerWordsActivity playerWordsActivity) {
		super();
		activity = playerWordsActivity;
	}

	/**
	 * Fonts load before words; message 100 is posted only after both finish.
	 */
	public final void run() {
		activity.loadFontSettings();
		activity.loadWords();
		activity.handler.obtainMessage(100).sendToTarget();
	}
}
