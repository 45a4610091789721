/*
 * Runs on the playback screen's handler and applies each message code to JjbPlayerBooksActivity's
 * fields and views. Code 1000 moves the seek bar and follows the current lyric line with scrolling
 * and the timed stop. Code 100 shows the first-use tips and installs the loaded list. Code 200
 * replaces the list, 1001 chooses what happens after playback ends, 77 restarts playback, and 8
 * reloads font settings. The activity's timeList, itemList, currentLine and startTime are read and
 * changed here, so this class and the activity must agree on them.
 */
package com.dormerel.juniorhelp.textbook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;

import java.util.ArrayList;

/**
 * Drives the lyric list and playback of JjbPlayerBooksActivity. Any exception thrown inside
 * handleMessage is printed and goes no further.
 */
final class PlayerBooksHandler extends Handler{
	final JjbPlayerBooksActivity activity;

	PlayerBooksHandler(JjbPlayerBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			// Marks every line whose timestamp lies 0 to 1000 ms before the current time, and the
			// last match wins. Example: at time 5400 with lines at 4500 and 5000, both match and
			// currentLine ends on the 5000 line.
			case 1000:// 获取当前时间，根据时间点，获取对应的歌词
				int time = (Integer) msg.obj;
				activity.seekBar.setProgress(time);
				for (int i = 0; i < activity.timeList.size(); i++) {
					int subTime = time - activity.timeList.get(i).intValue();
					if (subTime >= 0 && subTime <= 1000) {
						activity.currentLine = i;
						activity.lyricAdapter.notifyDataSetChanged();

						// Reaching the first line sets startedFromFirstLine, which the last-line
						// check below needs before it counts a full pass.
						if (activity.currentLine == 0) {// 第一句
							activity.listView.setSelection(0);
							activity.startedFromFirstLine = true;
						};
						if (activity.listView != null) {
							// Scrolling begins only once the current line reaches the last visible
							// row. It looks two rows ahead on screens 800 or more pixels tall and
							// one row ahead on others, and both tab branches do the same.
							if (activity.currentLine >= activity.listView.getLastVisiblePosition()) {
								if (activity.currentTab == 0) {
									if (activity.listView != null) {
										if (activity.screenHeight >= 800) {
											activity.listView.smoothScrollToPosition(activity.currentLine + 2);
										} else {
											activity.listView.smoothScrollToPosition(activity.currentLine + 1);
										}
									}
								} else {
									if (activity.listView != null) {
										if (activity.screenHeight >= 800) {
											activity.listView.smoothScrollToPosition(activity.currentLine + 2);
										} else {
											activity.listView.smoothScrollToPosition(activity.currentLine + 1);
										}
									}
								}
								
								// Each full pass from the first line to the last adds the last
								// timestamp plus 10000 ms to startTime. For example, with stopTime
								// 10 (600000 ms) and a last line at 110000, each pass adds 120000,
								// so starting from 0 playback stops on the fifth pass. The break
								// then leaves the whole switch.
								if (activity.startedFromFirstLine && activity.currentLine == activity.lyricAdapter.getCount() - 1) {// 最后一句
									activity.startedFromFirstLine = false;
									int stopTime = activity.preferences.getInt("play_time02", -1);// 定时停止
									if (stopTime != -1) {
										if (activity.timeList.size() > 0) {
											activity.startTime = activity.startTime + activity.timeList.get(activity.timeList.size() - 1)+ 10000;
											if (activity.startTime >= (stopTime * 60 * 1000)) {
												activity.showPlayButton();
												activity.stopPlayback();
												activity.showToast("定时停止");
												activity.startTime = 0;
												break;
											}
										}
									}
								}
							}
						}
					}
				}
				break;
			case 77:// 延时触发播放
				// Message 77 is sent with a 300 ms delay by code 1001 when looping is chosen.
				activity.startPlayback();
				break;
			case 100:
				// 第一次执行此段代码时显示提示对话框
				if (activity.preferences.getBoolean(AppConstants.firstOpenPlayBookKey, true)) {
					String HelpContent = activity.getResources().getString(R.string.playtip_books_start);
					activity.showMessageDialog(HelpContent, "我知道了");
					activity.preferences.edit().putBoolean(AppConstants.firstOpenPlayBookKey, false).commit();
					activity.preferences.edit().putBoolean(AppConstants.controlAddTipKey, false).commit();
				} else if (activity.preferences.getBoolean(AppConstants.controlAddTipKey, true)) {
					String HelpContent = activity.getResources().getString(R.string.control_explain_tip);
					activity.showMessageDialog(HelpContent, "我知道了");
					activity.preferences.edit().putBoolean(AppConstants.controlAddTipKey, false).commit();
				}
				// 设置进度条的最大值
				if (activity.timeList.size() > 0) {
					activity.seekBar.setMax(activity.timeList.get(activity.timeList.size() - 1));
					activity.seekBar.setProgress(0);
				}
				// The list and the auto-play flag arrive in the Bundle under the keys "datalist"
				// and "autoplay".
				Bundle bd = msg.getData();
				activity.itemList = bd.getStringArrayList("datalist");
				activity.autoPlay = bd.getBoolean("autoplay");
				activity.setupList(activity.listView);
				activity.lyricAdapter.notifyDataSetChanged();
				if (activity.autoPlay) {
					activity.startPlayback();
				}
				if (activity.itemList == null || activity.itemList.size() == 0) {
					activity.tipText.setVisibility(View.VISIBLE);
				} else {
					activity.tipText.setVisibility(View.GONE);
				}
				break;
			case 200:
				if (activity.itemList.size() > 0) {
					activity.itemList.clear();
				}
				// When obj is null the list stays empty after the clear.
				if (msg.obj != null) {
					activity.itemList = (ArrayList<String>) msg.obj;
				}
				activity.lyricAdapter.notifyDataSetChanged();
				break;
			case 1001:
				// playStyle 0 stops and shows the play button, 1 loops through message 77, and any
				// other value moves to the next tab, going from tab 4 back to tab 0.
				int playStyle = activity.preferences.getInt(AppConstants.playStyleBookKey, 0);
				if (playStyle == 0) {
					activity.showPlayButton();
				} else if (playStyle == 1) {
					activity.listView.setSelection(0);
					activity.showToast("重新开始循环播放");
					activity.handler.sendEmptyMessageDelayed(77, 300);
				} else {
					if (activity.currentTab < 4) {
						activity.nextTab();
					} else {
						activity.switchTab(0, true);
					}
				}
				break;
			case 8:
				activity.loadFontSettings();
				activity.lyricAdapter.notifyDataSetChanged();
			break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
