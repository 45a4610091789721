/*
 * Supplies the rows of the unit list in RabUnitWordsActivity. The row count comes from unitNames,
 * and each row is drawn from shared activity state (savedUnitIndex, bookIndex, colors) plus a
 * per-unit file check. Rows are recycled through a UnitItemHolder kept in the view tag, so getView
 * must reset every per-unit property on each call.
 */
package com.dormerel.juniorhelp.rab.words;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class UnitWordsAdapter extends BaseAdapter {
	final RabUnitWordsActivity activity;

	UnitWordsAdapter(RabUnitWordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Until unitNames is set, the list is empty instead of failing.
		if (activity.unitNames != null) {
			return activity.unitNames.length;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Items and ids are unused; the click listeners work from list positions.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		UnitItemHolder holder = null;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
			holder = new UnitItemHolder();
			holder.rightIcon = (ImageView) view.findViewById(R.id.item_right);
			holder.reloadIcon = (ImageView) view
					.findViewById(R.id.item_unit_reload_iv);
			holder.textView = (TextView) view
					.findViewById(R.id.item_unit_textview);
			holder.lineIcon=(ImageView) view.findViewById(R.id.item_unit_line);
			// The divider is set only when a row is inflated, because it is the same for every
			// row.
			holder.lineIcon.setBackgroundResource(activity.lineDrawable);
			view.setTag(holder);
		} else {
			holder = (UnitItemHolder) view.getTag();
		}
		// The last opened unit gets the highlight color and every other row gets selectTextColor.
		// Both branches set a color because a recycled row may still carry the highlight.
		if (index == activity.savedUnitIndex) {
			holder.textView.setTextColor(activity.getResources().getColor(
					R.color.latest_use_color));
		} else {
			holder.textView.setTextColor(activity.selectTextColor);
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.textView
				.getLayoutParams();
		// A ready unit shows the check and reload icons with no left margin. A missing unit hides
		// both icons and indents the text by unit_item_left_margin; the check icon stays INVISIBLE
		// and keeps its space, while the reload icon is GONE.
		if (activity.isWordFileReady(activity.bookIndex, index)) {
			holder.reloadIcon.setVisibility(View.VISIBLE);
			holder.rightIcon.setVisibility(View.VISIBLE);
			params.leftMargin = 0;
		} else {
			holder.rightIcon.setVisibility(View.INVISIBLE);
			holder.reloadIcon.setVisibility(View.GONE);
			params.leftMargin = (int) activity.getResources().getDimension(
					R.dimen.unit_item_left_margin);
		}
		holder.textView.setLayoutParams(params);
		// A fresh listener on each bind ties the reload icon to the current index, since a
		// recycled row may now show a different unit.
		holder.reloadIcon.setOnClickListener(new ReloadClickListener(this, index));
		holder.textView.setText(activity.unitNames[index]);
		return view;
	}
}
