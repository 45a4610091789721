/*
 * Runs the player's main-thread work as numbered messages sharing state on the activity: 100
 * installs a loaded lyric list, 200 replaces it, 8 reapplies the font, 1000 follows the playback
 * position to highlight and scroll lines, 1001 handles track end and 77 restarts playback. The
 * stop timer is checked both on reaching the last line and at track end, using playedTime. Any
 * exception in a case is swallowed, silently ending that message.
 */
package com.dormerel.juniorhelp.wys.books;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;

import java.util.ArrayList;

final class PlayerHandler extends Handler { 

	final WysPlayerBooksActivityNew activity;

	PlayerHandler(WysPlayerBooksActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 77:
				activity.startPlayback();
				break;
			case 100:
				if (activity.preferences.getBoolean(
						AppConstants.firstOpenPlayBookKey, true)) {
					activity.showMessageDialog(activity.getResources()
							.getString(R.string.playtip_books), "我知道了");
					activity.preferences.edit()
							.putBoolean(AppConstants.firstOpenPlayBookKey, false)
							.commit();
					
					activity.preferences.edit()
					.putBoolean(AppConstants.controlAddTipKey,false)
					.commit();
				} else if(activity.preferences.getBoolean(AppConstants.controlAddTipKey, true)){
					activity.showMessageDialog(activity.getResources()
							.getString(R.string.control_explain_tip), "我知道了");
					activity.preferences.edit()
					.putBoolean(AppConstants.controlAddTipKey,false)
					.commit();
				}

				activity.emptyHook();
				if (activity.timePoints.size() > 0) {
					// The seek bar's maximum is the last time point, so its range follows the
					// timePoints list.
					activity.seekBar.setMax(activity.timePoints.get(activity.timePoints
							.size() - 1));
					activity.seekBar.setProgress(0);
				}
				Bundle bundle = msg.getData();
				activity.itemList = bundle.getStringArrayList("datalist");
				activity.autoStart = bundle.getBoolean("autoplay");
				activity.bindListView(activity.listView);
				activity.listAdapter.notifyDataSetChanged();

				if (activity.autoStart)
					activity.startPlayback();
				break;
			case 200:
				// itemList is cleared before a non-null obj replaces it; with a null obj the list
				// stays empty.
				if (activity.itemList.size() > 0)
					activity.itemList.clear();

				if (msg.obj != null)
					activity.itemList = (ArrayList<String>) msg.obj;

				activity.listAdapter.notifyDataSetChanged();

				break;
			case 8:
				activity.loadFont();
				activity.listAdapter.notifyDataSetChanged();
				break;

			case 1000:
				int lastTime = ((Integer) msg.obj).intValue();

				activity.seekBar.setProgress(lastTime);
				for (int i = 0; i < activity.timePoints.size(); i++) {
					int delt = lastTime - activity.timePoints.get(i);
					if (delt >= 0 && delt <= 1000) {
						activity.progress = i;

						activity.listAdapter.notifyDataSetChanged();

						if (activity.progress == 0){
							activity.listView.setSelection(0);
							activity.isActive = true;
						}

						// Scrolling starts only when the highlighted line is the last visible one;
						// a screenHeight of 800 or more scrolls two lines ahead, smaller ones one,
						// in both tab branches.
						if (activity.listView != null
								&& activity.progress == activity.listView
										.getLastVisiblePosition()) {
							if (activity.tabIndex == 0) {
								if (activity.listView != null)
									if(activity.screenHeight>=800){
										activity.listView
										.smoothScrollToPosition(activity.progress + 2);
									}else{
										activity.listView
										.smoothScrollToPosition(activity.progress + 1);
									}

							} else {
								if (activity.listView != null)
									if(activity.screenHeight>=800){
										activity.listView
										.smoothScrollToPosition(activity.progress + 2);
									}else{
										activity.listView
										.smoothScrollToPosition(activity.progress + 1);
									}

							}

							// The last line while armed stops playback once playedTime, which the
							// end of each track (case 1001) raises, reaches the timer.
							if (activity.isActive
									&& activity.progress == activity.listAdapter
											.getCount() - 1) {
								activity.isActive = false;

								int time = activity.preferences.getInt("play_time02", -1);

								if (time != -1) {
									if(activity.timePoints.size() > 0){
										if (activity.playedTime >= time * 60*1000) {
											activity.showPlayButton();
											activity.stopPlayback();
											activity.showToast("定时停止");
											activity.playedTime = 0;
											// This break exits the for loop, skipping any later
											// matching lines.
											break;
										}
									}

								}
								
								
							}
						}
					}

				}

				break;
			// End of track. Each pass adds the last time point plus 10000 to playedTime. For
			// example, a 15-minute timer is 900000; a track ending at 170000 adds 180000, so
			// playback stops on the fifth pass. If the timer is not reached, style 0 stops, style 1
			// loops, and any other style changes tab.
			case 1001:
				int timeLoop = activity.preferences.getInt("play_time02", -1);

				if (timeLoop != -1 && activity.timePoints.size() > 0) {
					activity.playedTime += activity.timePoints
							.get(activity.timePoints.size() - 1) + 10000;
					if (activity.playedTime >= timeLoop * 60*1000) {
						activity.showPlayButton();
						activity.showToast("定时停止");
						activity.playedTime = 0;
						// This break leaves the switch, so the play-style handling below is
						// skipped once the timer is reached.
						break;
					}
				}

				int playStyle = activity.preferences.getInt(
						AppConstants.playStyleBookKey, 0);

				if (playStyle == 0) {
					activity.showPlayButton();
				} else if (playStyle == 1) {
					activity.listView.setSelection(0);
					activity.showToast("重新开始循环播放");
					// Message 77 after 300 ms calls startPlayback again from the top.
					activity.playHandler.sendEmptyMessageDelayed(77, 300);
				} else {
					// Any tab past the first returns to tab 0 with true passed; tab 0 moves on
					// through nextTab.
					if (activity.tabIndex > 0) {
						activity.switchTab(0, true);
					} else {
						activity.nextTab();
					}
				}
				break;
			}
		} catch (Exception ex) {
		}
	}
}
