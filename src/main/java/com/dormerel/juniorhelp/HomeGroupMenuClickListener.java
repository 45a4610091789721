/*
 * Menu button listener. On tab 0 or 1 it opens the edition popup, and on any other tab it opens
 * the exam-word edition popup.
 */
package com.dormerel.juniorhelp;

import android.view.View;

final class HomeGroupMenuClickListener implements View.OnClickListener{
	
	final HomeGroupActivity activity;
	
	HomeGroupMenuClickListener(HomeGroupActivity activity){
		this.activity=activity;
	}

    public final void onClick(View v)
    {    
    	if(activity.currentTab==0||activity.currentTab==1)
    		activity.showVersionPopup();
    	else
    		activity.showExamWordVersionPopup();
    }
}
