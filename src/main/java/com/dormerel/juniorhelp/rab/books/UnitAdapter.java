/*
 * Feeds a list of unit names held by a RabUnitBooksActivity, one row per entry in its unitNames
 * array, reusing row views through a ViewHolder kept in each view's tag. Each bind sets the title
 * colour, with a separate colour for the row at savedPosition. It shows or hides the right and
 * reload icons and shifts the title margin depending on whether the activity reports that unit as
 * downloaded for its termIndex. The reload icon gets a UnitClickListener carrying the row
 * position.
 */
package com.dormerel.juniorhelp.rab.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class UnitAdapter extends BaseAdapter {
	final RabUnitBooksActivity activity;
	
	UnitAdapter(RabUnitBooksActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final int getCount() {
		// A null unitNames gives zero rows instead of throwing.
		return activity.unitNames == null ? 0 : activity.unitNames.length;
	}

	@Override
	public final Object getItem(int arg0) {
		// No item objects or ids are exposed, so getView works from the position alone.
		return null;
	}

	@Override
	public final long getItemId(int arg0) {
		return 0;
	}

	@Override
	public final View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		// Only a freshly inflated row looks up its children and sets the line background; a
		// recycled row takes both from its tag.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.item_unit, arg2, false);
			holder = new ViewHolder();
			holder.rightIcon = (ImageView) view.findViewById(R.id.item_right);
			holder.reloadIcon = (ImageView) view.findViewById(R.id.item_unit_reload_iv);
			holder.titleView = (TextView) view.findViewById(R.id.item_unit_textview);
			holder.lineIcon = (ImageView) view.findViewById(R.id.item_unit_line);
			holder.lineIcon.setBackgroundResource(activity.backgroundRes);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Both branches set a colour because a recycled row keeps whatever colour it was last
		// given.
		if (position == activity.savedPosition) {
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.latest_use_color));
		} else {
			holder.titleView.setTextColor(activity.textColor);
		}
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
		// INVISIBLE keeps the right icon's space while GONE drops the reload icon's, and the
		// margin is set in both branches because the params object comes from a possibly recycled
		// row.
		if (activity.isUnitDownloaded(activity.termIndex, position)) {
			holder.reloadIcon.setVisibility(View.VISIBLE);
			holder.rightIcon.setVisibility(View.VISIBLE);
			params.leftMargin = 0;
		} else {
			holder.rightIcon.setVisibility(View.INVISIBLE);
			holder.reloadIcon.setVisibility(View.GONE);
			params.leftMargin = (int) activity.getResources().getDimension(R.dimen.unit_item_left_margin);
		}
		holder.titleView.setLayoutParams(params);
		
		// A new listener on every bind, since a recycled row may now stand for a different
		// position.
		holder.reloadIcon.setOnClickListener(new UnitClickListener(this, position));
		holder.titleView.setText(activity.unitNames[position]);
		return view;
	}
}
