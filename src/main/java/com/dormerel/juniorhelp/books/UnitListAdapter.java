/*
 * Lists the units of the current book, one row per entry of unitNames, and shows for each row
 * whether that unit is downloaded. Rows are recycled through a UnitItemHolder stored as the view
 * tag. Every call resets the text colour, icons, margin, click listener and text, so a recycled
 * row keeps no state from the unit it showed before.
 */
package com.dormerel.juniorhelp.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

//*********************************一些适配器************************************
final class UnitListAdapter extends BaseAdapter {
	final UnitBooksActivityNew activity;

	UnitListAdapter(UnitBooksActivityNew unitBooksActivityNew) {
		activity=unitBooksActivityNew;
	}

	@Override
	public int getCount() {
		// A null unitNames gives an empty list instead of failing.
		return activity.unitNames==null?0:activity.unitNames.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View itemView, ViewGroup parent) {
		UnitItemHolder holder=null;
		if(itemView==null){
			itemView=activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
			holder=new UnitItemHolder();
			holder.rightIcon=(ImageView) itemView.findViewById(R.id.item_right);
			holder.reloadIcon=(ImageView) itemView.findViewById(R.id.item_unit_reload_iv);
			holder.textView=(TextView) itemView.findViewById(R.id.item_unit_textview);
			holder.lineView=(ImageView) itemView.findViewById(R.id.item_unit_line);
			holder.lineView.setBackgroundResource(activity.backgroundRes);
			itemView.setTag(holder);
		}else{
			holder=(UnitItemHolder)itemView.getTag();
		}
		// The last used unit is drawn in the highlight colour, and other units use the activity's
		// text colour.
		if(index==activity.lastUnit)holder.textView.setTextColor(activity.getResources().getColor(R.color.latest_use_color));
		else holder.textView.setTextColor(activity.textColor);
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
		// Downloaded units show both icons with no left margin. Other units remove the reload icon
		// entirely (GONE) while the right icon keeps its space (INVISIBLE), and they take a left
		// margin from resources.
		if(activity.isUnitDownloaded(activity.bookIndex,index)){
			holder.reloadIcon.setVisibility(View.VISIBLE);
			holder.rightIcon.setVisibility(View.VISIBLE);
			lp.leftMargin=0;
		}else{
			holder.rightIcon.setVisibility(View.INVISIBLE);
			holder.reloadIcon.setVisibility(View.GONE);
			lp.leftMargin=(int) activity.getResources().getDimension(R.dimen.unit_item_left_margin);
		}
		holder.textView.setLayoutParams(lp);
		holder.reloadIcon.setOnClickListener(new UnitItemClickListener(this,index));
		holder.textView.setText(activity.unitNames[index]);
		return itemView;
	}

}
