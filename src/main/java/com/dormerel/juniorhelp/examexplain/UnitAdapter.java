/*
 * Draws one text row per unit name from the activity's fields, reusing row views through a view
 * holder. The last-visited unit is colored differently from the rest.
 */
package com.dormerel.juniorhelp.examexplain;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class UnitAdapter extends BaseAdapter {
	
	private final ExamExplainUnitActivity activity;

	UnitAdapter(ExamExplainUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// A null name array yields an empty list.
		return activity.units == null ? 0 :activity.units.length;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		UnitViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
			holder = new UnitViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.item_unit_textview);
			holder.lineView = (ImageView) convertView.findViewById(R.id.item_unit_line);
			// The line drawable stays fixed for the activity's life, so it is set only when the
			// row is first inflated.
			holder.lineView.setBackgroundResource( activity.lineDrawable );
			convertView.setTag(holder);
		} else {
			holder = (UnitViewHolder) convertView.getTag();
		}

		// Margin, text and color are reset on each bind because a recycled view may still carry
		// another row's values.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) (holder.textView.getLayoutParams());
		lp.leftMargin = (int) activity.getResources().getDimension(R.dimen.unit_item_left_margin);
		holder.textView.setLayoutParams(lp);
		holder.textView.setText( activity.units[position] );
		// With lastPosition at -1 no row matches, so every row uses the theme color.
		if (position == activity.lastPosition) {
			holder.textView.setTextColor(activity.getResources().getColor(R.color.latest_use_color));
		} else {
			holder.textView.setTextColor(activity.selectedColor);
		}

		return convertView;
	}

}
