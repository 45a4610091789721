/*
 * Click listener fixed to one list position, which opens that position's unit books through the
 * activity.
 */
package com.dormerel.juniorhelp;

import android.view.View;

final class GroupBookItemClickListener implements View.OnClickListener {

	private final int position;
	final GroupBookActivity activity;

	GroupBookItemClickListener(GroupBookActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public final void onClick(View v) {
		activity.openUnitBooks(position);
	}
}
