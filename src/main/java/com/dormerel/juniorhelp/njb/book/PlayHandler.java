/*
 * Turns message codes into UI updates for the player activity. 100 ends loading and binds the
 * chosen list, 8 reapplies settings, and 1000 follows playback position to highlight rows and
 * apply the stop timer. 1001 either shows the play button or restarts looping play through a
 * delayed 77. Any exception thrown in a case is caught and ignored.
 */
package com.dormerel.juniorhelp.njb.book;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.dormerel.juniorhelp.common.AppConstants;

import java.util.ArrayList;

final class PlayHandler extends Handler {
	final NjbPlayerBookActivity activity;

	PlayHandler(NjbPlayerBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg){
		try {
			switch(msg.what){
				case 8:{
					activity.loadFontSettings();
					activity.adapter.notifyDataSetChanged();
					if(activity.wasPlaying) {
						activity.startPlayback();
					}
					break;
				}
				case 77:{
					activity.startPlayback();
					break;
				}
				// The seek bar runs to 10000 past the last time tag. The list and displayed child
				// are picked from the flipper by flipperIndex modulo 2.
				case 100:{
					activity.dismissLoading();
					if(activity.flipperIndex==0) activity.showControlTips();
					if(activity.timeTags.size()>0){
						activity.seekbar.setMax(10000 + activity.timeTags.get(activity.timeTags.size()-1));
						activity.seekbar.setProgress(0);
					}
					activity.listView = (ListView)activity.flipper.getChildAt(activity.flipperIndex % 2);
					activity.bindListView(activity.listView);
					activity.flipper.setDisplayedChild(activity.flipperIndex % 2);
					break;
				}
				case 110:{
					activity.dismissLoading();
					activity.loadFontSettings();
					break;
				}
				case 200:{
					// The list is cleared before the message's object replaces it; a null object
					// leaves the cleared list in place.
					if(activity.texts.size()>0)  activity.texts.clear();
					if(msg.obj != null) activity.texts = (ArrayList) msg.obj;
					activity.adapter.notifyDataSetChanged();
					break;
				}
				case 1000:{
					int playPosition = (Integer)msg.obj;
					activity.seekbar.setProgress(playPosition);
					int i=0;
					while(i<activity.timeTags.size()){
						// A row becomes current when the position is 0 to 1000 past its tag. With
						// tags 0 and 5000, position 5600 selects row 1. More than one row can
						// match in one pass.
						int result = playPosition - activity.timeTags.get(i);
						if((result>=0) && (result<=1000)){
							activity.currentIndex = i;
							activity.adapter.notifyDataSetChanged();
							if(activity.currentIndex==0) {
								activity.listView.setSelection(0);
								activity.firstLaunch = true;
							}							
							if(activity.listView!=null && activity.currentIndex==activity.listView.getLastVisiblePosition()) {
								if(activity.flipperIndex==0){
									if(activity.listView!=null) {
										activity.listView.smoothScrollToPosition(activity.currentIndex+3);
									}									
								} else {
									if(activity.listView!=null) {
										activity.listView.smoothScrollToPosition(activity.currentIndex+3);	
									}									
								}
								
								// Once per pass, on reaching the last row, one full play of last
								// tag plus 10000 is added to elapsedTime. With a 15-minute limit
								// (900000) and passes of 190000, the fifth pass reaches 950000 and
								// stops play. The break leaves the row loop.
								if(activity.firstLaunch && activity.currentIndex==activity.adapter.getCount()-1) {
									activity.firstLaunch = false;
									int limits = activity.preferences.getInt("play_time02", -1);
									if(limits!=-1&&activity.timeTags.size()>0) {
										 activity.elapsedTime += activity.timeTags.get(activity.timeTags.size()-1) + 10000;
										 if(activity.elapsedTime>=(limits*60*1000)) {
											activity.startPlayback();
											activity.pausePlayback();
											activity.showToast("定时停止");
											activity.elapsedTime = 0;
											break;
										 }
									}									 
								}
							}
						}
						i++;
					}
					break;
				}
				case 1001:{
					int playMode = activity.preferences.getInt(AppConstants.playStyleWordKey, 0);
					if(playMode==0){
						activity.showPlayButton();
					} else if(playMode==1){
						// Mode 1 returns to the top and restarts after 300 ms through message 77.
						activity.listView.setSelection(0);
						activity.showToast("重新开始循环播放");
						activity.handler.sendEmptyMessageDelayed(77, 300L);
					}
					break;
				}
			}
		} catch(Exception exception){}
	}
}
