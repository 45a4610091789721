/*
 * Fetches the lesson lines through getLessonLines and passes them to the activity's handler in a
 * message with what 100. The list goes under "datalist" and the autoplay flag under "autoplay", so
 * the loading can run on another thread while the handler delivers the result.
 */
package com.dormerel.juniorhelp.textbook;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

final class PlayerBooksLoader implements Runnable {

	PlayerBooksLoader(JjbPlayerBooksActivity activity, boolean autoplay) {
		this.activity = activity;
		this.autoPlay = autoplay;
	}

	@Override
	public final void run() {
		ArrayList<String> lines = activity.getLessonLines();
		Message msg = new Message();
		msg.what = 100;
		Bundle data = new Bundle();
		data.putStringArrayList("datalist", lines);
		data.putBoolean("autoplay", autoPlay);
		msg.setData(data);
		activity.handler.sendMessage(msg);
	}

	final JjbPlayerBooksActivity activity;
	private final boolean autoPlay;
}
