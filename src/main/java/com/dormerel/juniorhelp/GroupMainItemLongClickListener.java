/*
 * Long-click listener bound to one main-list position that requests a delete confirmation for it.
 * It returns true so the long press is consumed and no click fires after it.
 */
package com.dormerel.juniorhelp;

import android.view.View;

final class GroupMainItemLongClickListener implements View.OnLongClickListener {

	 private final int position;
	 final GroupMainActivity activity;

	 GroupMainItemLongClickListener(GroupMainActivity activity,int position) {
	 this.activity = activity;
	     this.position = position;
	 }

	  public final boolean onLongClick(View v) {
		  activity.confirmDeleteBook(position);
		  return true;
	  }

}
