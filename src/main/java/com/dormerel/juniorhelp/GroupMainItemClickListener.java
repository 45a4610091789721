/*
 * Click listener bound to one main-list position; a click opens that position's unit words through
 * the activity.
 */
package com.dormerel.juniorhelp;

import android.view.View;

final class GroupMainItemClickListener implements View.OnClickListener {

	 private final int position;
	 final GroupMainActivity activity;

	 GroupMainItemClickListener(GroupMainActivity activity,int position) {
	 this.activity = activity;
	     this.position = position;
	 }

	  public final void onClick (View v){
		  activity.openUnitWords(position);
	  }

}
