/*
 * List adapter that draws one row per unit name held by the activity and reuses rows through
 * ViewHolder. Each row's look comes from activity state. The last-listened unit gets its own
 * colour. A unit whose file is complete shows the right and reload icons with no indent; other
 * units are indented and hide both icons.
 */
package com.dormerel.juniorhelp.listen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class UnitAdapter extends BaseAdapter {
	final UnitListenActivity activity;

	UnitAdapter(UnitListenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		int count;
		// A null unitNames array yields 0 rows.
		if (this.activity.unitNames != null) {
			count = this.activity.unitNames.length;
		} else {
			count = 0;
		}
		return count;
	}
	
	/**
	 * Rows have no backing objects; the listeners in this package work from the position instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0L;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
			holder = new ViewHolder();
			holder.rightIcon = ((ImageView)convertView.findViewById(R.id.item_right));
			holder.reloadIcon = ((ImageView)convertView.findViewById(R.id.item_unit_reload_iv));
			holder.textView = ((TextView)convertView.findViewById(R.id.item_unit_textview));
			holder.lineIcon = ((ImageView)convertView.findViewById(R.id.item_unit_line));
			// The line background depends only on the activity, so it is set once when the row is
			// inflated, not on every bind.
			holder.lineIcon.setBackgroundResource(this.activity.lineDrawableRes);
			convertView.setTag(holder);
		} else {
			holder = ((ViewHolder)convertView.getTag());
		}
		// Colour, icon visibility and margin are set in every branch because a recycled row may
		// still carry the previous unit's state.
		if (position == this.activity.listenProgress) {
			holder.textView.setTextColor(this.activity.getResources().getColor(R.color.latest_use_color));
		} else {
			holder.textView.setTextColor(this.activity.textColor);
		}
		RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)holder.textView.getLayoutParams());
		if (this.activity.isUnitFileComplete(this.activity.termIndex, position)) {
			holder.reloadIcon.setVisibility(View.VISIBLE);
			holder.rightIcon.setVisibility(View.VISIBLE);
			layoutParams.leftMargin = 0;
		} else {
			// INVISIBLE keeps the right icon's space, while GONE removes the reload icon; the left
			// margin then comes from unit_item_left_margin.
			holder.rightIcon.setVisibility(View.INVISIBLE);
			holder.reloadIcon.setVisibility(View.GONE);
			layoutParams.leftMargin = ((int)this.activity.getResources().getDimension(R.dimen.unit_item_left_margin));
		}
		holder.textView.setLayoutParams(layoutParams);
		// A new listener is attached on every bind so that a recycled row's reload icon targets
		// its current position.
		holder.reloadIcon.setOnClickListener(new ReloadClickListener(this, position));
		holder.textView.setText(this.activity.unitNames[position]);
		return convertView;
	}
}
