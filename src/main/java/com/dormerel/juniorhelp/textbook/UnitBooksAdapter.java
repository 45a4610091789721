/*
 * Builds the rows of a book's unit list from JjbUnitBooksActivity state. unitNames supplies the
 * rows, savedState marks the last opened unit in latest_use_color, and isUnitComplete for the
 * current bookIndex sets each row's icons and indent. Row views are inflated once and reused
 * through the UnitBooksViewHolder held in their tag.
 */
package com.dormerel.juniorhelp.textbook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class UnitBooksAdapter extends BaseAdapter {

	UnitBooksAdapter(JjbUnitBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// A null unitNames gives no rows.
		return (activity.unitNames == null) ? 0 : activity.unitNames.length;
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
		UnitBooksViewHolder holder = null;

		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
			holder = new UnitBooksViewHolder();

			holder.rightIcon = (ImageView) convertView.findViewById(R.id.item_right);
			holder.reloadIcon = (ImageView) convertView.findViewById(R.id.item_unit_reload_iv);
			holder.textView = (TextView) convertView.findViewById(R.id.item_unit_textview);
			holder.lineView = (ImageView) convertView.findViewById(R.id.item_unit_line);
			holder.lineView.setBackgroundResource(activity.lineDrawable);
			convertView.setTag(holder);
		} else {
			holder = (UnitBooksViewHolder) convertView.getTag();
		}

		if (position == activity.savedState) {
			holder.textView.setTextColor(activity.getResources()
					.getColor(R.color.latest_use_color));
		} else {
			holder.textView.setTextColor(activity.textColor);
		}

		// The text's layout params are changed in place and set back below, so every branch must
		// assign leftMargin, or a recycled row would keep the previous row's margin.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();

		// A complete unit shows both icons and puts the text flush left. An incomplete one hides
		// the right icon but keeps its space (INVISIBLE), removes the reload icon (GONE) and
		// indents the text by unit_item_left_margin.
		if (activity.isUnitComplete(activity.bookIndex, position)) {
			holder.reloadIcon.setVisibility(View.VISIBLE);
			holder.rightIcon.setVisibility(View.VISIBLE);
			layoutParams.leftMargin = 0;
		} else {
			holder.rightIcon.setVisibility(View.INVISIBLE);
			holder.reloadIcon.setVisibility(View.GONE);
			layoutParams.leftMargin = (int) activity.getResources().getDimension(
					R.dimen.unit_item_left_margin);
		}

		holder.textView.setLayoutParams(layoutParams);
		// A new listener is set on every bind, so a recycled reload icon acts on the row's current
		// position, not the one it was first built for.
		holder.reloadIcon.setOnClickListener(new UnitBooksReloadListener(this, position));
		holder.textView.setText(activity.unitNames[position]);

		return convertView;
	}

	final JjbUnitBooksActivity activity;
}
