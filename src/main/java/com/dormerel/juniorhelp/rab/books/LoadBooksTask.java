package com.dormerel.juniorhelp.rab.books;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

/**
 * Posts the lines from getLines as message 100 under the keys "datalist" and "autoplay", which
 * PlayerBooksHandler reads back.
 */
final class LoadBooksTask implements Runnable {

	final RabPlayerBooksActivity activity;
	private final boolean autoPlay;

	LoadBooksTask(RabPlayerBooksActivity activity1, boolean flag) {
		super();
		activity = activity1;
		autoPlay = flag;
	}

	public final void run() {
		ArrayList arraylist = activity.getLines();
		Message message = new Message();
		message.what = 100;
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("datalist", arraylist);
		bundle.putBoolean("autoplay", autoPlay);
		message.setData(bundle);
		activity.handler.sendMessage(message);
	}
}
