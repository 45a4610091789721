/*
 * Adapter for a book's unit list, with one row for each entry of unitTitles. Each bind reads the
 * activity's download state: a unit on disk shows its reload and right icons with no indent, while
 * other units are indented. The unit used last is colored.
 */
package com.dormerel.juniorhelp.njb.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class UnitAdapter extends BaseAdapter {
	final NjbUnitBookActivity	activity;

	UnitAdapter(NjbUnitBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// A null unitTitles array yields an empty list.
		return activity.unitTitles == null ? 0 : activity.unitTitles.length;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0l;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		UnitViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_unit, parent,
					false);
			viewHolder = new UnitViewHolder();
			viewHolder.rightView = (ImageView) convertView
					.findViewById(R.id.item_right);
			viewHolder.reloadView = (ImageView) convertView
					.findViewById(R.id.item_unit_reload_iv);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.item_unit_textview);
			viewHolder.lineView = (ImageView) convertView
					.findViewById(R.id.item_unit_line);
			viewHolder.lineView.setBackgroundResource(activity.lineDrawable);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (UnitViewHolder) convertView.getTag();
		}

		// savedPosition marks the unit opened last, as set by UnitItemClickListener.
		if (position == activity.savedPosition) {
			viewHolder.titleView.setTextColor(activity.getResources()
					.getColor(R.color.latest_use_color));
		} else {
			viewHolder.titleView.setTextColor(activity.textColor);
		}

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.titleView
				.getLayoutParams();
		if (activity.isUnitDownloaded(activity.bookIndex, position)) {
			viewHolder.reloadView.setVisibility(View.VISIBLE);
			viewHolder.rightView.setVisibility(View.VISIBLE);
			layoutParams.leftMargin = 0;
		} else {
			// INVISIBLE keeps the right icon's space, while GONE removes the reload icon from the
			// layout.
			viewHolder.rightView.setVisibility(View.INVISIBLE);
			viewHolder.reloadView.setVisibility(View.GONE);
			layoutParams.leftMargin = (int) activity.getResources().getDimension(R.dimen.unit_item_left_margin);
		}

		// The params object is changed in place, and setting it back makes the new margin take
		// effect.
		viewHolder.titleView.setLayoutParams(layoutParams);
		// A new listener on each bind keeps a recycled row's reload icon tied to its current
		// position.
		viewHolder.reloadView
				.setOnClickListener(new ReloadClickListener(this, position));
		viewHolder.titleView.setText(activity.unitTitles[position]);
		return convertView;
	}
}
