/*
 * Loads question texts, listening texts, answers and timings in that order, then sends message 9
 * to the activity's handler to signal that the data is ready.
 */
package com.dormerel.juniorhelp.listen;

final class PlayerInitTask implements Runnable{
	final ListenPlayerActivity activity;

	PlayerInitTask(ListenPlayerActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void run() {
		activity.loadQuestionTexts();
		activity.loadListenTexts();
		activity.loadAnswers();
		activity.loadTimings();
		activity.handler.obtainMessage(9).sendToTarget();
	}
}
