/*
 * Remembers a row position and, on a long press, asks the activity to confirm deleting that group.
 */
package com.dormerel.juniorhelp;

import android.view.View;

final class GroupExamItemLongClickListener implements View.OnLongClickListener {

	private final int position;
	final GroupExamWordsActivity activity;

	GroupExamItemLongClickListener(GroupExamWordsActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public final boolean onLongClick(View v) {
		activity.confirmDeleteGroup(position);
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
