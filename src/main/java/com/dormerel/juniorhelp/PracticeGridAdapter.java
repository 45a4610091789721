/*
 * Reads sectionTitles and preferences from GroupExamPracticeActivity on every call instead of
 * copying them, and sends taps and long presses back to that activity with the cell's position.
 */
package com.dormerel.juniorhelp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormerel.juniorhelp.common.AppConstants;

/**
 * The exam-practice grid: one cell per section title. A tap opens the section, a long press offers
 * to delete its audio, and section 3 carries a "new" mark until it is first opened.
 */
final class PracticeGridAdapter extends BaseAdapter {

	final GroupExamPracticeActivity activity;

	PracticeGridAdapter(GroupExamPracticeActivity activity) {
		this.activity = activity;
	}

	/**
	 * The cell count is the length of sectionTitles, so an empty array gives an empty grid.
	 */
	public int getCount() {
		return activity.sectionTitles.length;
	}

	public Object getItem(int position) {
		return activity.sectionTitles[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused: every call inflates a new cell and attaches new listeners,
		// so no listener from another position can linger.
		View view = activity.getLayoutInflater().inflate(R.layout.item_practice_grid, parent, false);
		((TextView) view.findViewById(R.id.item_practice_grid_tv)).setText(activity.sectionTitles[position]);
		// examZk4Key defaults to true, so cell 3 shows the mark until false is stored under that
		// key; no other cell ever shows it.
		boolean isNew = position == 3 && activity.preferences.getBoolean(AppConstants.examZk4Key, true);
		view.findViewById(R.id.item_practice_grid_new).setVisibility(isNew ? View.VISIBLE : View.GONE);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.openPracticeItem(position);
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the tap listener does not also fire.
				activity.confirmDeletePractice(position);
				return true;
			}
		});
		return view;
	}
}
