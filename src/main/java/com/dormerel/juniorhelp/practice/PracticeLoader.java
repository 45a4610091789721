/*
 * Runs on the worker thread started by PracticeActivity, queries the questions for the activity's
 * term and unit, and posts the list as message 0, or null if the query fails or throws.
 */
package com.dormerel.juniorhelp.practice;

import java.util.ArrayList;

final class PracticeLoader implements Runnable {
	/**
	 * 对应{@link PracticeActivity}。
	 */
	final PracticeActivity activity;

	/**
	 * 构造问题加载器。
	 * @param activity 对应{@link PracticeActivity}。
	 */
	PracticeLoader(PracticeActivity activity) {
		this.activity = activity;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		ArrayList questions = null;
		try {
			questions = activity.database.queryQuestions("term="
					+ activity.term + " and unit=" + activity.unit);
		} catch (Exception e) {
		}
		activity.handler.obtainMessage(0, questions).sendToTarget();
	}
}
