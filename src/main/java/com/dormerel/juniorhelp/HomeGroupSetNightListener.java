/*
 * Handles the night entry of the night popup: it stores mode 1, lets refreshNightIcon redraw the
 * icon and rebuild every tab, then closes the popup.
 */
package com.dormerel.juniorhelp;

import android.view.View;

import com.dormerel.juniorhelp.common.AppConstants;

final class HomeGroupSetNightListener implements View.OnClickListener{
	
	final HomeGroupActivity activity;
	
	HomeGroupSetNightListener(HomeGroupActivity activity){
		this.activity=activity;
	}

	
    public final void onClick(View v)
	     {
    	 // Stores night mode 1 before the icon refresh and popup dismissal. This runs even when 1
    	 // is already stored.
    	 activity.prefs.edit().putInt(AppConstants.nightDayKey, 1).commit();
	    	 
    	activity.refreshNightIcon();
    	 
    	// nightPopup is set by showNightPopup, which created the popup holding this listener, so
    	// it is not null here.
    	activity.nightPopup.dismiss();
	     }

}
