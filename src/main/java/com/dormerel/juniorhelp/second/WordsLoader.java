/*
 * Queries the saved new words for the activity's term and unit on a background thread and posts
 * the list to the activity's handler as message 0.
 */
package com.dormerel.juniorhelp.second;

import android.os.Message;

import com.dormerel.juniorhelp.HomeGroupActivity;

import java.util.ArrayList;

final class WordsLoader implements Runnable {
	final NewWordsActivity activity;

	WordsLoader(NewWordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The result may be null; the handler then shows the empty tip.
		ArrayList list = HomeGroupActivity.sDictionary.queryNewWords(activity.term, activity.unit);
		Message	msg = activity.handler.obtainMessage(0, list);
		msg.sendToTarget();
	}
}
