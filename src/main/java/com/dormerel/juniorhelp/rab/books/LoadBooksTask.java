/*
 * Fetches the current page's lines from the activity and posts them as message 100 to its handler,
 * which binds them to the list.
 */
package com.dormerel.juniorhelp.rab.books;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

final class LoadBooksTask implements Runnable {

	final RabPlayerBooksActivity activity;
	private final boolean autoPlay;

	LoadBooksTask(RabPlayerBooksActivity activity1, boolean autoPlay) {
		super();
		activity = activity1;
		this.autoPlay = autoPlay;
	}

	public final void run() {
		ArrayList lines = activity.getLines();
		Message message = new Message();
		message.what = 100;
		Bundle bundle = new Bundle();
		// These keys, "datalist" and "autoplay", are the ones PlayerBooksHandler reads for message
		// 100.
		bundle.putStringArrayList("datalist", lines);
		bundle.putBoolean("autoplay", autoPlay);
		message.setData(bundle);
		activity.handler.sendMessage(message);
	}
}
