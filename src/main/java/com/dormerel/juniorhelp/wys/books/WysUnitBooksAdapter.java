/*
 * Builds the unit list with one row per entry of the activity's unitNames array, and styles each
 * row from activity state. savedProgress picks the highlighted row, and
 * isUnitDownloaded(termIndex, position) decides the icons and the title's left margin. A row is
 * inflated once, its views cached in a UnitItemViewHolder stored as the view tag, and the row is
 * reused after that. Only the reload icon gets a click listener, and it routes back to the
 * activity's download confirmation.
 */
package com.dormerel.juniorhelp.wys.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

/**
 * The ListView adapter for WysUnitBooksActivityNew
 */
final class WysUnitBooksAdapter extends BaseAdapter {

	final WysUnitBooksActivityNew activity;
	
	WysUnitBooksAdapter(WysUnitBooksActivityNew activity) {
		super();
		this.activity = activity;
	}
	@Override
	public int getCount() {
		// A null unitNames gives an empty list instead of a crash; getView indexes the same array,
		// so position stays below its length.
		return activity.unitNames == null ? 0 : activity.unitNames.length;
	}
	
	@Override
	public Object getItem(int position) {
		// getItem and getItemId return placeholders; rows are identified only by position.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		UnitItemViewHolder viewHolder;
		
		if (convertView == null) {
			// 不存在可以重用的条目布局,进行重新加载布局
			convertView = activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
			viewHolder = new UnitItemViewHolder();
			viewHolder.rightIcon = (ImageView)convertView.findViewById(R.id.item_right);
			viewHolder.reloadIcon = (ImageView)convertView.findViewById(R.id.item_unit_reload_iv);
			viewHolder.titleText = (TextView)convertView.findViewById(R.id.item_unit_textview);
			viewHolder.lineIcon = (ImageView)convertView.findViewById(R.id.item_unit_line);
			// The divider drawable is set only at inflation, so a later change to
			// activity.lineDrawable does not reach rows that are already built.
			viewHolder.lineIcon.setBackgroundResource(activity.lineDrawable);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (UnitItemViewHolder)convertView.getTag();
		}
		
		// 设置标题文本颜色
		if (position == activity.savedProgress) {
			// Both branches must set a color, because a recycled view may still carry the
			// highlight from the row it showed before.
			viewHolder.titleText.setTextColor(activity.getResources().getColor(R.color.latest_use_color));
		} else {
			viewHolder.titleText.setTextColor(activity.textColor);
		}
		
		// 重用可重用布局
		// 获取已经布局好属性的对象,然后进行属性的动态更新
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.titleText.getLayoutParams();

		// 已下载的单元,显示重新下载图标
		if (activity.isUnitDownloaded(activity.termIndex,position)) {	
			// 设置右侧图标显示
			viewHolder.reloadIcon.setVisibility(View.VISIBLE);	
			// Downloaded unit: both icons are shown and the title sits flush left.
			viewHolder.rightIcon.setVisibility(View.VISIBLE);
			lp.leftMargin = 0;						
		} else {
			// INVISIBLE keeps the right icon's space while GONE removes the reload icon; the title
			// is then pushed right by unit_item_left_margin.
			viewHolder.rightIcon.setVisibility(View.INVISIBLE);
			viewHolder.reloadIcon.setVisibility(View.GONE);
			lp.leftMargin = (int)activity.getResources().getDimension(R.dimen.unit_item_left_margin);
		}
		// The LayoutParams object was changed in place, and setting it back makes the view lay out
		// again with the new margin. A new listener is made on each bind so that the position it
		// holds matches the row this recycled view now shows.
		viewHolder.titleText.setLayoutParams(lp);
		
		
		// 设置条目监听
		viewHolder.reloadIcon.setOnClickListener(new UnitItemClickListener(this,position));
				
		// 设置内容
		viewHolder.titleText.setText(activity.unitNames[position]);
		
		
		return convertView;
	}

}
