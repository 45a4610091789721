/*
 * Remembers the position of one group row, so that a tap on the row's view asks
 * GroupExamWordsActivity to open that group.
 */
package com.dormerel.juniorhelp;

import android.view.View;

final class GroupExamItemClickListener implements View.OnClickListener {

	private final int position;
	final GroupExamWordsActivity activity;

	GroupExamItemClickListener(GroupExamWordsActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public final void onClick(View v) {
		activity.openGroup(position);
	}
}
