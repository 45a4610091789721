/*
 * Fetches the lyric lines and posts them to the activity's handler as message 100. The lines and
 * the autoplay flag travel in a Bundle under the datalist and autoplay keys that the handler
 * reads.
 */
package com.dormerel.juniorhelp.books;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

final class PlayerBooksLoader implements Runnable {
	final PlayerBooksActivityNew activity;
	private final boolean autoPlay;

	PlayerBooksLoader(PlayerBooksActivityNew playerbooksactivitynew,boolean flag) {
		activity = playerbooksactivitynew;
		autoPlay=flag;
	}

	@Override
	public void run() {
		ArrayList<String> lyricsList = activity.getLyricsList();
		Message msg = new Message();
		msg.what = 100;
		Bundle data = new Bundle();
		data.putStringArrayList("datalist", lyricsList);
		data.putBoolean("autoplay", autoPlay);
		msg.setData(data);
		activity.handler.sendMessage(msg);
	}

}
