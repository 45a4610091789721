/*
 * Click listener that ends the given activity by calling finish on it, whichever view was clicked.
 */
package com.dormerel.juniorhelp;

import android.view.View;

final class BaseActivityFinishListener implements View.OnClickListener{
	
	final BaseActivity activity;
	
	BaseActivityFinishListener(BaseActivity activity){
		this.activity=activity;
	}
	
    public final void onClick(View v)
    {    
	    activity.finish();
    }
}
