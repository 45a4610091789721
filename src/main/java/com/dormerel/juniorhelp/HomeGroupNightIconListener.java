/*
 * Forwards a click on the top-bar night icon to HomeGroupActivity.showNightPopup, holding the
 * activity it was created for.
 */
package com.dormerel.juniorhelp;

import android.view.View;

final class HomeGroupNightIconListener implements View.OnClickListener {
	
	final HomeGroupActivity activity;
	
	HomeGroupNightIconListener(HomeGroupActivity activity){
		this.activity=activity;
	}
    public final void onClick(View v)
    {    
    	// Any click on the bound view shows the night-mode popup.
    	activity.showNightPopup();
    }
}
