/*
 * Exam-word popup entry for mode 1. If examWordVersionKey is not already 1, it stores 1, shows
 * examEditionNames[1], closes the popup and calls switchVersion(1).
 */
package com.dormerel.juniorhelp;

import android.view.View;

import com.dormerel.juniorhelp.common.AppConstants;

final class HomeGroupSetMode1Listener implements View.OnClickListener{
	
	final HomeGroupActivity activity;
	
	HomeGroupSetMode1Listener(HomeGroupActivity activity){
		this.activity=activity;
	}

	public final void onClick(View v)
	     {	
		     	int currentSelectedMode=activity.prefs.getInt(AppConstants.examWordVersionKey, 0);
		     	
		     	// Choosing the mode that is already stored leaves the popup open and changes
		     	// nothing.
		     	if(currentSelectedMode!=1)
	    		{
	    			activity.prefs.edit().putInt(AppConstants.examWordVersionKey, 1).commit();		 
	        		
	        		activity.middleText.setText(activity.examEditionNames[1]);
	        				
	        		activity.versionPopup.dismiss();
	        		
	        		activity.switchVersion(1);
	    		}
	     }

}
