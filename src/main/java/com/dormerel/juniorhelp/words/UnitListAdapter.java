/*
 * Lists the units of UnitWordsActivity, one row per unitNames entry. A row is inflated once, with
 * its views kept in a UnitItemViewHolder tag. Each bind colours the title, shows or hides the
 * icons according to isUnitDownloaded, and attaches a reload listener for that position.
 */
package com.dormerel.juniorhelp.words;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

/**
 * 单元列表适配器
 * 
 */
final class UnitListAdapter extends BaseAdapter {
	final UnitWordsActivity activity;

	UnitListAdapter(UnitWordsActivity activity) {
		super();
		this.activity = activity;
	}

	public final int getCount() {
		if (activity.unitNames != null) {
			return activity.unitNames.length;
		} else {
			return 0;
		}
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		UnitItemViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.item_unit, parent, false);
			holder = new UnitItemViewHolder();
			holder.rightIcon = (ImageView) view
					.findViewById(R.id.item_right);
			holder.reloadIcon = (ImageView) view
					.findViewById(R.id.item_unit_reload_iv);
			holder.titleText = (TextView) view
					.findViewById(R.id.item_unit_textview);
			holder.lineView = (ImageView) view
					.findViewById(R.id.item_unit_line);
			// The divider background is set only at inflation, so recycled rows keep it.
			holder.lineView
					.setBackgroundResource(activity.backgroundRes);

			view.setTag(holder);
		} else {
			holder = (UnitItemViewHolder) view.getTag();
		}
		// The row at savedWordIndex gets latest_use_color; every other row uses the activity's
		// textColor.
		if (position == activity.savedWordIndex) {
			holder.titleText.setTextColor(activity.getResources().getColor(
					R.color.latest_use_color));
		} else {
			holder.titleText.setTextColor(activity.textColor);
		}
		// 如果某单元已下载，显示提示图标
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.titleText
				.getLayoutParams();
		if (activity.isUnitDownloaded(activity.unitIndex, position)) {
			holder.reloadIcon.setVisibility(View.VISIBLE);
			holder.rightIcon.setVisibility(View.VISIBLE);
			// Downloaded rows set the left margin to 0. Other rows indent by
			// unit_item_left_margin, with the right icon INVISIBLE (keeping its space) and the
			// reload icon GONE.
			params.leftMargin = 0;
		} else {
			holder.rightIcon.setVisibility(View.INVISIBLE);
			holder.reloadIcon.setVisibility(View.GONE);
			params.leftMargin = (int) activity.getResources()
					.getDimension(R.dimen.unit_item_left_margin);
		}
		// Setting the params back is what applies the edited margin to the title.
		holder.titleText.setLayoutParams(params);

		// 点击重新下载图标
		holder.reloadIcon
				.setOnClickListener(new UnitReloadClickListener(
						this, position));
		holder.titleText.setText(activity.unitNames[position]);
		return view;
	}

}
