/*
 * Builds the lyric list through activity.getLyrics and hands it, with the autoPlay flag, to the
 * player handler as message 100, whose case installs the list and starts playback when the flag is
 * set. All view updates are left to the handler.
 */
package com.dormerel.juniorhelp.wys.books;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

/**
 * 列表加载类,创建列表的数据
 */
final class PlaylistLoader implements Runnable {

	private final boolean autoPlay;

	final WysPlayerBooksActivityNew activity;

	PlaylistLoader(WysPlayerBooksActivityNew activity, boolean flag) {
		this.activity = activity;
		autoPlay = flag;
	}

	@Override
	public void run() {
		ArrayList<String> text = activity.getLyrics();
		Message msg = new Message();
		msg.what = 100;

		Bundle bundle = new Bundle();

		bundle.putStringArrayList("datalist", text);
		bundle.putBoolean("autoplay", autoPlay);
		msg.setData(bundle);

		activity.playHandler.sendMessage(msg);
	}

}
