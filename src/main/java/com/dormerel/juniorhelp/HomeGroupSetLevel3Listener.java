/*
 * Edition-popup entry for edition 3. When the stored bookVersionKey differs, it saves 3, shows
 * editionNames[3] as the title, closes the popup and toasts the switch.
 */
package com.dormerel.juniorhelp;

import android.view.View;

import com.dormerel.juniorhelp.common.AppConstants;

final class HomeGroupSetLevel3Listener implements View.OnClickListener{
	
	final HomeGroupActivity activity;
	
	HomeGroupSetLevel3Listener(HomeGroupActivity activity){
		this.activity=activity;
	}
	
	
    public final void onClick(View v)
	     {	
    		int currentSelectedLevel=activity.prefs.getInt(AppConstants.bookVersionKey, 0);
    		
    		// Picking the edition already stored does nothing, not even dismissing the popup.
    		if(currentSelectedLevel!=3)
    		{
    			activity.prefs.edit().putInt(AppConstants.bookVersionKey, 3).commit();		 
        		
        		activity.middleText.setText(activity.editionNames[3]);
        				
        		activity.versionPopup.dismiss();
        		
        		activity.showSwitchToast(activity.editionNames[3]);
    		}
	     }

}
