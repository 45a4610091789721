/*
 * Edition-popup entry for edition 1. When the stored bookVersionKey differs, it saves 1, shows
 * editionNames[1] as the title, closes the popup and toasts the switch.
 */
package com.dormerel.juniorhelp;

import android.view.View;

import com.dormerel.juniorhelp.common.AppConstants;

final class HomeGroupSetLevel1Listener implements View.OnClickListener{
	
	final HomeGroupActivity activity;
	
	HomeGroupSetLevel1Listener(HomeGroupActivity activity){
		this.activity=activity;
	}

	
    public final void onClick(View v)
     {	
	    	 
    		int currentSelectedLevel=activity.prefs.getInt(AppConstants.bookVersionKey, 0);
    		
    		// Picking the edition already stored does nothing, not even dismissing the popup.
    		if(currentSelectedLevel!=1)
    		{
    			activity.prefs.edit().putInt(AppConstants.bookVersionKey, 1).commit();		 
        		
        		activity.middleText.setText(activity.editionNames[1]);
        				
        		activity.versionPopup.dismiss();
        		
        		activity.showSwitchToast(activity.editionNames[1]);
    		}
	     }

}
