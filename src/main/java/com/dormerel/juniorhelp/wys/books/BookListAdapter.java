/*
 * Renders the activity's itemList as rows for its list view, reading every row's text, font, size
 * and colours from fields on the activity. Each entry is split at its first "__" into a title and
 * an explanation, and the row at activity.progress is drawn in the selected colour. getItem and
 * getItemId return placeholders, so callers work by position alone.
 */
package com.dormerel.juniorhelp.wys.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class BookListAdapter extends BaseAdapter {

	final WysPlayerBooksActivityNew activity;
	
	BookListAdapter(WysPlayerBooksActivityNew activity){
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// A null itemList yields an empty list instead of failing.
		if(activity.itemList == null)
			return 0;
		
		return activity.itemList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		BookItemHolder holder;

		if (convertView == null) {
			holder = new BookItemHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_play_book, parent,
					false);
			convertView.setTag(holder);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.item_textview);
			holder.explainView = (TextView) convertView
					.findViewById(R.id.item_textview_explain);
			holder.unitLineView = (ImageView) convertView
					.findViewById(R.id.item_unit_line);
			// The line background is set only when a row is first inflated, so a later change to
			// lineRes reaches only newly inflated rows.
			holder.unitLineView.setBackgroundResource(activity.lineRes);
		} else {
			holder = (BookItemHolder) convertView.getTag();
		}
		holder.titleView.setTypeface(activity.fontTypeface);
		holder.titleView.setTextSize(activity.fontSize);
		holder.explainView.setTypeface(activity.fontTypeface);
		// Explanation text is two units smaller than the title; for fontSize 17 it is 15.
		holder.explainView.setTextSize(activity.fontSize - 2);

		if (position == activity.progress) {
			holder.titleView.setTextColor(activity.textColorSelected);
			holder.explainView.setTextColor(activity.textColorSelected);
		} else {
			holder.titleView.setTextColor(activity.textColorNormal);
			holder.explainView.setTextColor(activity.explainColor);
		}

		String text = activity.itemList.get(position);
		
		// For "apple__a fruit" tab is 5, giving word "apple" and explain "a fruit"; text without
		// "__" becomes all title with an empty explanation.
		int tab = text.indexOf("__");
		String word;
		String explain;
		
		if(tab == -1){
			word = text;
			explain = "";
		}else{
			word = text.substring(0,tab);
			explain = text.substring(tab+2);
		}
		
		holder.titleView.setText(word);
		
		if(activity.explainShown){
			holder.explainView.setVisibility(View.VISIBLE);
			holder.explainView.setText(explain);
		}else{
			holder.explainView.setVisibility(View.GONE);
		}

		return convertView;
	}

}
