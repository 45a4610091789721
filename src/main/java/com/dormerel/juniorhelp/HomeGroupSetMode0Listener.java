/*
 * Exam-word popup entry for mode 0. If examWordVersionKey is not already 0, it stores 0, shows
 * examEditionNames[0], closes the popup and calls switchVersion(0).
 */
package com.dormerel.juniorhelp;

import android.view.View;

import com.dormerel.juniorhelp.common.AppConstants;

final class HomeGroupSetMode0Listener implements View.OnClickListener{
	
	final HomeGroupActivity activity;
	
	HomeGroupSetMode0Listener(HomeGroupActivity activity){
		this.activity=activity;
	}

	
    public final void onClick(View v)
	     {	
		     	int currentSelectedMode=activity.prefs.getInt(AppConstants.examWordVersionKey, 0);
		     	
		     	// An unset key reads as 0, so on a fresh install this entry does nothing, not even
		     	// close the popup.
		     	if(currentSelectedMode!=0)
	    		{
	    			activity.prefs.edit().putInt(AppConstants.examWordVersionKey, 0).commit();	
	    			
	    			activity.middleText.setText(activity.examEditionNames[0]);
	        				
	        		activity.versionPopup.dismiss();
	        		
	        		activity.switchVersion(0);
	    		}
	     }

}
