/*
 * Edition-popup entry for edition 2. When the stored bookVersionKey differs, it saves 2, shows
 * editionNames[2] as the title, closes the popup and toasts the switch.
 */
package com.dormerel.juniorhelp;

import android.view.View;

import com.dormerel.juniorhelp.common.AppConstants;

final class HomeGroupSetLevel2Listener implements View.OnClickListener{
	
	final HomeGroupActivity activity;
	
	HomeGroupSetLevel2Listener(HomeGroupActivity activity){
		this.activity=activity;
	}
	
	
    public final void onClick(View v)
	     {	
    		int currentSelectedLevel=activity.prefs.getInt(AppConstants.bookVersionKey, 0);
    		
    		// Picking the edition already stored does nothing, not even dismissing the popup.
    		if(currentSelectedLevel!=2)
    		{
    			activity.prefs.edit().putInt(AppConstants.bookVersionKey, 2).commit();		 
        		
        		activity.middleText.setText(activity.editionNames[2]);
        				
        		activity.versionPopup.dismiss();
        		
        		activity.showSwitchToast(activity.editionNames[2]);
    		}
	     }

}
