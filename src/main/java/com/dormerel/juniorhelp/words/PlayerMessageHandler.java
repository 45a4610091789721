/*
 * Updates the player screen from messages posted to it, keyed by msg.what. Position ticks (1000)
 * move the seek bar, highlight the current word and auto-scroll the list; they also apply the
 * timed stop stored under "play_time02". Other codes handle end of playback (1001), list loaded
 * (100), fonts loaded (110), resume (77), notes loaded (200) and settings changed (8). Each case
 * reads and writes the activity's fields directly, so it relies on the activity having set times,
 * adapter, listView and flipper first.
 */
package com.dormerel.juniorhelp.words;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.dormerel.juniorhelp.common.AppConstants;

import java.util.ArrayList;

/**
 * Handler of PlayerWordsActivity
 *
 */
final class PlayerMessageHandler extends Handler {
	final PlayerWordsActivity activity;

	PlayerMessageHandler(final PlayerWordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// Any exception thrown in a case, such as a failed cast of msg.obj, is caught below and
		// discarded, so that message simply has no further effect.
		try {
			switch (msg.what) {
			case 1000:// 更新当前位置

				// The position is in milliseconds, like the entries in activity.times, which hold
				// each word's start time.
				final int curPosition = (Integer) msg.obj;

				activity.seekBar.setProgress(curPosition);

				// The loop does not stop at the first match, so the last word whose start lies
				// 0–1000 ms before the position wins. With times [0, 800, 2000] and a position of
				// 900, index 0 (gap 900) and then index 1 (gap 100) both match, leaving
				// currentIndex at 1.
				for (int index = 0; index < activity.times.size(); index++) {

					final int gap = curPosition - activity.times.get(index);

					if (gap >= 0 && gap <= 1000) {

						activity.currentIndex = index;
						activity.adapter.notifyDataSetChanged();

						// Reaching the first word again re-arms autoPlay, so the timed-stop check
						// below runs once per pass through the list.
						if (activity.currentIndex == 0) {
							activity.listView.setSelection(0);
							activity.autoPlay = true;
						}

						// When the highlighted word is the last visible row, the list scrolls
						// three rows past it, keeping upcoming words on screen.
						if (activity.listView != null && activity.currentIndex == activity.listView.getLastVisiblePosition()) {

							if (activity.currentPage == 0) {
								if (activity.listView != null) {
									activity.listView.smoothScrollToPosition(activity.currentIndex + 3);
								}
							} else {
								if (activity.listView != null) {
									activity.listView.smoothScrollToPosition(activity.currentIndex + 3);
								}
							}

							/**
							 * 自动定时停止播放功能
							 *
							 */
							if (activity.autoPlay && activity.currentIndex == activity.adapter.getCount() - 1) {
								activity.autoPlay = false;

								/**
								 * 如果定时的时间到了，自动停止播放
								 *
								 */
								final int minute = activity.preferences.getInt("play_time02", -1);
								if (minute != -1 && activity.times.size() > 0) {
									// Each completed pass adds the last word's start time plus
									// 10000 ms to playedTime. A setting of 10 minutes stops
									// playback once this total reaches 600000 ms.
									activity.playedTime = activity.playedTime + activity.times.get(activity.times.size() - 1) + 10000;
									if (activity.playedTime >= minute * 60 * 1000) {
										activity.showPlayIcon();
										activity.pausePlayer();
										activity.showToast("定时停止");
										activity.playedTime = 0;
										// This break leaves the for loop, not the switch; the
										// switch's own break follows after the loop.
										break;
									}
								}
							}
						}
					}
				}

				break;

			case 1001: {// 播放完成通知
				// Style 0 only restores the play icon, and style 1 restarts from the top. Any
				// other value leaves the player as it is.
				final int style = activity.preferences.getInt(AppConstants.playStyleWordKey, 0);
				if (style == 0) {
					activity.showPlayIcon();
				} else if (style == 1) {
					activity.listView.setSelection(0);// 列表定位到第一条
					activity.showToast("重新开始循环播放");
					activity.handler.sendEmptyMessageDelayed(77, 300);// 等待300毫秒后继续播放
				}
			}
				break;
			case 100://加载单词列表完成
				activity.dismissLoading();
				if(activity.currentPage == 0) {
					activity.showPlayTips();
				}

				if (activity.times.size() > 0) {
					// The seek bar's range extends 10000 ms past the last word's start time, the
					// same allowance the timed stop uses.
					activity.seekBar.setMax(activity.times
							.get(activity.times.size() - 1) + 10000);
					activity.seekBar.setProgress(0);
				}
				// The flipper holds two list views, picked by page parity, so page 2 reuses the
				// view of page 0.
				activity.listView = (ListView) activity.flipper.getChildAt(activity.currentPage % 2);
				activity.bindListView(activity.listView);
				activity.flipper.setDisplayedChild(activity.currentPage % 2);
				break;

			case 110:

				activity.dismissLoading();

				activity.loadFontSettings();

				break;
			case 77://继续播放
				activity.resumePlayer();
				break;
			case 200:
				// If msg.obj is null, the notes list is simply left empty.
				if (activity.notes.size() > 0) {
					activity.notes.clear();
				}
				if (msg.obj != null) {
					activity.notes = (ArrayList<String>) msg.obj;
				}

				activity.adapter.notifyDataSetChanged();

				break;
                case 8:
                    // Playback resumes only if the activity recorded wasPlaying before the
                    // settings change.
                    activity.loadFontSettings();
                    activity.adapter.notifyDataSetChanged();
                    if(activity.wasPlaying) {
                        activity.resumePlayer();
                    }
                    break;
			default:
				break;
			}

		} catch (final Exception e) {
		}

	}
}
