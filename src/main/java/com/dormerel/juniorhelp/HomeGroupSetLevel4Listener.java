/*
 * Edition-popup entry for edition 4. When the stored bookVersionKey differs, it saves 4, shows
 * editionNames[4] as the title, closes the popup and toasts the switch.
 */
package com.dormerel.juniorhelp;

import android.view.View;

import com.dormerel.juniorhelp.common.AppConstants;

final class HomeGroupSetLevel4Listener implements View.OnClickListener{
	
	final HomeGroupActivity activity;
	
	HomeGroupSetLevel4Listener(HomeGroupActivity activity){
		this.activity=activity;
	}

	
    public final void onClick(View v)
	     {	
		     	int currentSelectedLevel=activity.prefs.getInt(AppConstants.bookVersionKey, 0);
	    		
	    		// Picking the edition already stored does nothing, not even dismissing the popup;
	    		// an unset key reads as 0.
	    		if(currentSelectedLevel!=4)
	    		{
	    			activity.prefs.edit().putInt(AppConstants.bookVersionKey, 4).commit();		 
	        		
	        		activity.middleText.setText(activity.editionNames[4]);
	        				
	        		activity.versionPopup.dismiss();
	        		
	        		activity.showSwitchToast(activity.editionNames[4]);
	    		}
	     }

}
