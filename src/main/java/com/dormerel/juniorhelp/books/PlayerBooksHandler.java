/*
 * Carries out the book player's UI work by message code: 8 reloads the font and redraws the lyric
 * list, 77 resumes playback, 100 installs loaded lines and shows first-run tips, 200 swaps in a
 * new line list, 1000 follows the playback position, and 1001 handles the end of a track. Any
 * exception inside a case is caught and printed, so a failure loses only that message.
 */
package com.dormerel.juniorhelp.books;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;

import java.util.ArrayList;

final class PlayerBooksHandler extends Handler {
	final PlayerBooksActivityNew activity;

	PlayerBooksHandler(PlayerBooksActivityNew playerbooksactivitynew) {
		activity = playerbooksactivitynew;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 8:
				activity.loadFont();
				activity.lyricAdapter.notifyDataSetChanged();
				break;
			case 77:
				activity.resumePlayback();
				break;
			case 100: // 歌词加载完毕
				if (activity.preferences.getBoolean(
						AppConstants.firstOpenPlayBookKey, true)) {
					// A negative unitIndex picks the start-of-book tip. Either tip also clears the
					// control tip flag, so the next branch will not fire later.
					if (activity.unitIndex < 0) {
						activity.showMessageDialog(activity.getResources().getString(
								R.string.playtip_books_start), "我知道了");
					} else {
						activity.showMessageDialog(activity.getResources().getString(
								R.string.playtip_books), "我知道了");
					}
					activity.preferences.edit()
							.putBoolean(AppConstants.firstOpenPlayBookKey,
									false).commit();
					activity.preferences.edit()
					.putBoolean(AppConstants.controlAddTipKey,
							false).commit();
				}else if(activity.preferences.getBoolean(AppConstants.controlAddTipKey, true)){
					activity.showMessageDialog(activity.getResources().getString(
							R.string.control_explain_tip), "我知道了");
					activity.preferences.edit()
					.putBoolean(AppConstants.controlAddTipKey,
							false).commit();
				}
				if (activity.timeList.size() > 0) {
					activity.seekBar
							.setMax(activity.timeList.get(activity.timeList.size() - 1));
					activity.seekBar.setProgress(0);
				}
				Bundle data = msg.getData();
				activity.lineList = data.getStringArrayList("datalist");
				activity.playOnLoad = data.getBoolean("autoplay");
				activity.bindListView(activity.lyricListView);
				activity.lyricAdapter.notifyDataSetChanged();
				if (activity.playOnLoad) {
					activity.resumePlayback();
				}
				if (activity.lineList == null || activity.lineList.size() == 0) {
					activity.noTextTip.setVisibility(View.VISIBLE);
				} else {
					activity.noTextTip.setVisibility(View.GONE);
				}
				break;
			case 200:
				if (activity.lineList != null && activity.lineList.size() > 0)
					activity.lineList.clear();
				if (msg.obj != null)
					activity.lineList = (ArrayList<String>) msg.obj;
				activity.lyricAdapter.notifyDataSetChanged();
				break;
			case 1000:
				// msg.obj is the playback position as an Integer, in the same milliseconds as
				// timeList.
				int position = (Integer) msg.obj;
				activity.seekBar.setProgress(position);

				for (int i = 0; i < activity.timeList.size(); i++) {
					// A line matches when the position is 0 to 1000 ms past its start: at 5300 ms,
					// a line at 5000 matches and a line at 4000 does not.
					int timeInterval = position - activity.timeList.get(i); // 时间间隔
					if (timeInterval >= 0 && timeInterval <= 1000) {
						activity.currentLine = i;

						activity.lyricAdapter.notifyDataSetChanged();
						if (activity.currentLine == 0) {
							activity.lyricListView.setSelection(0);
							activity.autoPlay = true;
						}
						// Scrolling waits until the current line reaches the last visible row. It
						// then moves two rows ahead when screenHeight is 800 or more, and one row
						// otherwise; both tab branches act alike.
						if (activity.lyricListView != null
								&& activity.currentLine >= activity.lyricListView
										.getLastVisiblePosition()) // 保证滚动歌词时有视觉欣赏效果
						{
							if (activity.tabIndex == 0) {
								if (activity.lyricListView != null) {
									if(activity.screenHeight>=800){
										activity.lyricListView
										.smoothScrollToPosition(activity.currentLine + 2);
									}else{
										activity.lyricListView
										.smoothScrollToPosition(activity.currentLine + 1);
									}
								}
							} else {
								if (activity.lyricListView != null){	
									if(activity.screenHeight>=800){
										activity.lyricListView
										.smoothScrollToPosition(activity.currentLine + 2);
									}else{
										activity.lyricListView
										.smoothScrollToPosition(activity.currentLine + 1);
									}
								}
							}
							if (activity.autoPlay
									&& activity.currentLine == activity.lyricAdapter
											.getCount() - 1) {
								activity.autoPlay = false;
								int totalTime = activity.preferences.getInt(
										"play_time02", -1);
								if (totalTime != -1
										&& activity.timeList.size() > 0) {
									// Each pass adds the last timestamp plus 10 s. With a
									// 45-minute timer and a last line starting at 180000 ms, each
									// pass adds 190000 ms, and the 15th pass reaches 2850000, past
									// 2700000.
									activity.playedTime += activity.timeList
											.get(activity.timeList.size() - 1) + 10 * 1000;
									if (activity.playedTime >= 60 * 1000 * totalTime) {
										activity.showPlayButton();
										activity.stopPlayback();
										activity.showToast("定时停止");
										activity.playedTime = 0;
										// This break leaves only the line loop.
										break;
									}
								}
							}
						}
					}

				}
				break;

			case 1001: // 播放完毕
				// Style 0 shows the play button. Style 1 rewinds and resumes through message 77
				// after 300 ms. Any other value goes to the next tab, or back to tab 0 from tab 4
				// or higher.
				int playStyle = activity.preferences.getInt(AppConstants.playStyleBookKey, 0);
				if (playStyle == 0) {
					activity.showPlayButton();
				} else if (playStyle == 1) {
					activity.lyricListView.setSelection(0);
					activity.showToast("重新开始循环播放");
					activity.handler.sendEmptyMessageDelayed(77, 300);
				} else {
					if (activity.tabIndex < 4){
						activity.nextTab();
					}else
						activity.switchTab(0, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
