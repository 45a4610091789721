/*
 * Main-thread handler that finishes home-screen startup in two steps. Message 111 opens the word
 * database into the activity and then posts message 10. Message 10 hides the start layout and
 * decides the night-mode "new" tag. It then marks the first open as done, selects the words tab
 * and requests points when the stored balance is below 2.
 */
package com.dormerel.juniorhelp;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.WordDatabase;
import com.dormerel.points.PointsManager;

final class HomeGroupHandler extends Handler{
	
	final HomeGroupActivity activity;
	
	HomeGroupHandler(HomeGroupActivity activity){
		this.activity=activity;
	}
	
	 public final void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        
	        switch(msg.what)
			{
	        	case 10://加载完毕
	        		
	        		activity.startLayout.setVisibility(View.GONE);
	        		
	        		int nightMode=activity.prefs.getInt(AppConstants.nightDayKey, 0);
	        		
	        		if(nightMode!=0){//非白天模式项，隐藏夜间new标志
	        			activity.prefs.edit().putBoolean(AppConstants.clickNightKey, false).commit();
	        		}
	        		
	        		// The tag stays visible until clickNightKey is stored as false. The default of
	        		// true shows it on a fresh install, and any nonzero night mode clears it just
	        		// above.
	        		boolean noClickNight=activity.prefs.getBoolean(AppConstants.clickNightKey, true);
	        		
	        		if(noClickNight)
	        			activity.nightNewTag.setVisibility(View.VISIBLE);
	        		else
	        			activity.nightNewTag.setVisibility(View.GONE);
	        		
	        		 activity.prefs.edit().putBoolean(AppConstants.firstOpenStartKey,false).commit();
	        		 
	        		 // Routing through the activity's own click handler opens the words tab
	        		 // exactly as a user tap would.
	        		 activity.onClick(activity.wordsTab);
	        		 
	        		 int myPoints=activity.prefs.getInt("mypoints_juniorhelp", 0);
					 if(myPoints<2)
						PointsManager.getInstance(activity).requestPoints(activity);
					 
	        		break;
	        	case 111://数据准备完毕
	        		
	        		activity.sDictionary = new WordDatabase();
	        		activity.sDictionary.openDatabase(activity.hostContext);
	        		
	        		// Message 10 is queued only after openDatabase returns, so the UI step can use
	        		// sDictionary.
	        		activity.handler.sendEmptyMessage(10);
	        		
	        		break;
			}
	 }
}
