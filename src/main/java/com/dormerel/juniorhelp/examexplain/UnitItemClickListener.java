/*
 * Records the tapped row as the term's last-visited unit, then opens an explanation or a practice
 * page depending on the term and the position.
 */
package com.dormerel.juniorhelp.examexplain;

import android.view.View;
import android.widget.AdapterView;

final class UnitItemClickListener implements AdapterView.OnItemClickListener {

	private final ExamExplainUnitActivity activity;

	UnitItemClickListener(ExamExplainUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
		activity.preferences.edit().putInt("examexplain_"+activity.termIndex, position).commit();
		activity.lastPosition = position;
		
		if ( activity.termIndex == 0 ) {
			// In term 0, even rows are explanations for unit position/2, so row 4 opens unit 2;
			// odd rows open practice with the raw position.
			if (position % 2 != 1) {
				// 偶数项，打开考点精讲
				activity.openExplain(activity.termIndex, position / 2);
				return;
			} 
			// 奇数项，打开练习页面
			activity.openPractice(position);
		} else if ( activity.termIndex > 2 )  {
			activity.openExplain(activity.termIndex-2, position);
		} else {
			activity.openPractice(position);
		}
	}

}
