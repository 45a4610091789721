/*
 * Runs the book player's UI updates by message code. 100 binds a freshly loaded page, 200 swaps in
 * new lines and 1000 follows the playback position. 1001 acts on the stored play style (stop,
 * restart or next page), 8 reapplies fonts and 77 starts playback. Every case reads and writes the
 * activity's fields directly. Any exception thrown inside a case is caught and dropped, so the
 * rest of that message's steps are skipped.
 */
package com.dormerel.juniorhelp.rab.books;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dormerel.juniorhelp.R;

import java.util.ArrayList;

final class PlayerBooksHandler extends Handler {

	final RabPlayerBooksActivity activity;

	PlayerBooksHandler(RabPlayerBooksActivity activity1) {
		super();
		activity = activity1;
	}

	public final void handleMessage(Message message) {
		try {
			switch (message.what) {
			default:
				break;
			case 100:
				// On first open only the start tip shows, and the control tip flag is cleared as
				// well, so both tips never show together. Otherwise the control tip shows once, if
				// its flag is still true.
				if (activity.preferences.getBoolean(com.dormerel.juniorhelp.common.AppConstants.firstOpenPlayBookKey, true)) {
					activity.showMessageDialog(
							activity.getResources().getString(
									R.string.playtip_books_start),
							"\u6211\u77e5\u9053\u4e86");
					activity.preferences
							.edit()
							.putBoolean(com.dormerel.juniorhelp.common.AppConstants.firstOpenPlayBookKey,
									false).commit();
					activity.preferences.edit().putBoolean(
							com.dormerel.juniorhelp.common.AppConstants.controlAddTipKey, false)
							.commit();
				} else {
					if (activity.preferences.getBoolean(
							com.dormerel.juniorhelp.common.AppConstants.controlAddTipKey, true)) {
						activity.showMessageDialog(activity.getResources()
								.getString(R.string.control_explain_tip),
								"\u6211\u77e5\u9053\u4e86");
						activity.preferences.edit().putBoolean(
								com.dormerel.juniorhelp.common.AppConstants.controlAddTipKey, false)
								.commit();
					}
				}
				activity.doNothing();
				// The seek bar spans from 0 to the last line's time stamp, so timeStamps must
				// already be filled when this message arrives.
				if (activity.timeStamps.size() > 0) {
					activity.seekBar.setMax(((Integer) activity.timeStamps
							.get(-1 + activity.timeStamps.size()))
							.intValue());
					activity.seekBar.setProgress(0);
				}
				Bundle bundle = message.getData();
				activity.lineTexts = bundle.getStringArrayList("datalist");
				activity.autoPlay = bundle.getBoolean("autoplay");
				// The list is bound after lineTexts is replaced, so the adapter counts the new
				// lines.
				activity.bindListView(activity.listView);
				activity.lineAdapter.notifyDataSetChanged();
				if (activity.autoPlay) {
					activity.startPlayback();
				}
				// The no-text tip shows when the loaded list is null or empty.
				if ((activity.lineTexts == null || activity.lineTexts.size() == 0)) {
					activity.noTextTip.setVisibility(View.VISIBLE);
				} else {
					activity.noTextTip.setVisibility(View.GONE);
				}
				break;
			case 200:
				if (activity.lineTexts.size() > 0) {
					activity.lineTexts.clear();
				}

				// A null obj leaves the just-cleared list in place, so the list shows empty.
				if (message.obj != null) {
					activity.lineTexts = (ArrayList<String>) message.obj;
				}

				activity.lineAdapter.notifyDataSetChanged();
				break;
			case 1000:
				// obj carries the playback position, in the same units as timeStamps.
				int position = ((Integer) message.obj).intValue();
				activity.seekBar.setProgress(position);
				for (int j = 0; j < activity.timeStamps.size(); j++) {
					int offset = position
							- ((Integer) activity.timeStamps.get(j))
									.intValue();
					// A line counts as current when the position is 0 to 1000 past its stamp. For
					// example, at 12500 with stamps 0, 5000, 12000 and 20000, only index 2 (offset
					// 500) matches. If several match, the last one wins.
					if (offset < 0 || offset > 1000) {
						continue;
					}
					activity.lineIndex = j;
					activity.lineAdapter.notifyDataSetChanged();
					// Reaching the first line scrolls to the top and marks a pass as playing,
					// which arms the end-of-pass check below.
					if (activity.lineIndex == 0) {
						activity.listView.setSelection(0);
						activity.isPlaying = true;
					}
					// Scrolling happens only once the current line reaches the last visible row.
					// The target runs one row ahead, or two when screenHeight is at least 800.
					if (activity.listView == null
							|| activity.lineIndex < activity.listView
									.getLastVisiblePosition()) {
						continue;
					}
					if (activity.currentTab == 0) {
						if (activity.listView != null) {
							if (activity.screenHeight >= 800)
								activity.listView
										.smoothScrollToPosition(2 + activity.lineIndex);
							else
								activity.listView
										.smoothScrollToPosition(1 + activity.lineIndex);
						}
					} else if (activity.listView != null) {
						if (activity.screenHeight >= 800)
							activity.listView
									.smoothScrollToPosition(2 + activity.lineIndex);
						else
							activity.listView
									.smoothScrollToPosition(1 + activity.lineIndex);
					}
					// At the last line a pass ends. isPlaying is cleared so the pass is counted
					// once, even while later position updates keep matching that line.
					if (activity.isPlaying
							&& activity.lineIndex == -1 + activity.lineAdapter
									.getCount()) {
						activity.isPlaying = false;
						int stopMinutes = activity.preferences.getInt("play_time02", -1);
						if (stopMinutes != -1 && activity.timeStamps.size() > 0) {
							// Each pass adds the last time stamp plus 10000 to startTime. With a
							// 15-minute timer (900000) and a last stamp of 80000, each pass adds
							// 90000, so the tenth pass stops playback.
							activity.startTime = activity.startTime
									+ (10000 + ((Integer) activity.timeStamps
											.get(-1 + activity.timeStamps
													.size())).intValue());
							if (activity.startTime >= 60 * stopMinutes * 1000) {
								activity.showPlayButton();
								activity.stopPlayback();
								activity.showToast("\u5b9a\u65f6\u505c\u6b62");
								activity.startTime = 0L;
								// This break leaves the line loop, not the switch.
								break;
							}
						}
					}
				}

				break;
			case 1001:
				int playStyle = activity.preferences.getInt(
						com.dormerel.juniorhelp.common.AppConstants.playStyleBookKey, 0);
				// Style 0 only shows the play button. Style 1 returns to the top and restarts
				// playback 300 ms later through message 77. Style 2 moves to the next page and
				// goes back to page 0 after page 4.
				if (playStyle == 0) {
					activity.showPlayButton();
				} else {
					if (playStyle == 1) {
						activity.listView.setSelection(0);
						activity.showToast("\u91CD\u65B0\u5F00\u59CB\u5FAA\u73AF\u64AD\u653E");
						activity.handler.sendEmptyMessageDelayed(77, 300L);
					} else {
						if (activity.currentTab < 4) {
							activity.nextTab();
						} else {
							activity.switchTab(0, true);
						}
					}
				}
				break;
			case 8:
				activity.applyFontSettings();
				activity.lineAdapter.notifyDataSetChanged();
				break;
			case 77:
				activity.startPlayback();
				break;
			}
		} catch (Exception e) {
		}
	}
}
