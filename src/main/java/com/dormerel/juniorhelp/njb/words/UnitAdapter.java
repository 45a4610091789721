/*
 * Supplies one list row per term name held by NjbUnitWordsActivity, reading the activity's fields
 * directly instead of keeping its own copy. getView reuses rows through a ViewHolder kept in the
 * view tag. It then colours the last used term, shows the reload and done icons only for completed
 * terms, and binds a ReloadClickListener for that row's index.
 */
package com.dormerel.juniorhelp.njb.words;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class UnitAdapter extends BaseAdapter {
	/**
	 * 上下文，实际类型为{@link NjbUnitWordsActivity}。
	 */
	final NjbUnitWordsActivity activity;

	/**
	 * 默认构造函数。
	 * 
	 * @param activity
	 *            上下文，实际类型为{@link NjbUnitWordsActivity}。
	 */
	UnitAdapter(NjbUnitWordsActivity activity) {
		this.activity = activity;
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		// A null name array means there is nothing to show yet, so the list is empty instead of
		// failing.
		return (activity.termNames == null) ? 0 : activity.termNames.length;
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int index) {
		return null;
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int index) {
		return 0;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      ViewGroup)
	 */
	@Override
	public final View getView(int index, View view, ViewGroup group) {
		ViewHolder holder;
		if (view == null) {
			// Passing the parent with attachToRoot false lets the item layout's params apply while
			// the list itself attaches the row.
			view = activity.getLayoutInflater().inflate(R.layout.item_unit,
					group, false);
			holder = new ViewHolder();
			holder.rightImage = (ImageView) view.findViewById(R.id.item_right);
			holder.reloadImage = (ImageView) view
					.findViewById(R.id.item_unit_reload_iv);
			holder.titleText = (TextView) view
					.findViewById(R.id.item_unit_textview);
			holder.lineImage = (ImageView) view
					.findViewById(R.id.item_unit_line);
			// The line background is set only when a row is first inflated, so a reused row keeps
			// the value read at that time.
			holder.lineImage.setBackgroundResource(activity.backgroundRes);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// 上次使用的单元标记
		if (index == activity.lastTermIndex) {
			holder.titleText
					.setTextColor(activity.getResources().getColor(
							R.color.latest_use_color));
		} else {
			holder.titleText.setTextColor(activity.textColor);
		}
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.titleText
				.getLayoutParams();
		// Completion is checked against the activity's current unitIndex, so the same term
		// position can show differently in another unit.
		if (activity.isTermComplete(activity.unitIndex, index)) {
			// 当前已下载
			holder.reloadImage.setVisibility(View.VISIBLE);
			holder.rightImage.setVisibility(View.VISIBLE);
			layoutParams.leftMargin = 0;
		} else {
			// 当前尚未下载
			holder.rightImage.setVisibility(View.INVISIBLE);
			// INVISIBLE keeps the done icon's space, while GONE removes the reload button; the
			// title then takes the dimension margin instead of 0.
			holder.reloadImage.setVisibility(View.GONE);
			layoutParams.leftMargin = (int) activity.getResources().getDimension(
					R.dimen.unit_item_left_margin);
		}
		// Setting the params back applies the changed margin, and the click listener below is
		// replaced on every bind so a reused row never keeps an earlier row's index.
		holder.titleText.setLayoutParams(layoutParams);
		// 重新下载按钮监听器
		holder.reloadImage.setOnClickListener(new ReloadClickListener(this,
				index));
		holder.titleText.setText(activity.termNames[index]);
		return view;
	}
}
