/*
 * Long-click listener fixed to one list position that asks the activity to confirm deleting that
 * book. Returning true consumes the event, so no ordinary click follows.
 */
package com.dormerel.juniorhelp;

import android.view.View;

final class GroupBookItemLongClickListener implements View.OnLongClickListener {

	private final int position;
	final GroupBookActivity activity;

	GroupBookItemLongClickListener(GroupBookActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public final boolean onLongClick(View v) {
		activity.confirmDeleteBook(position);
		return true;
	}

}
