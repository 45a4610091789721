/*
 * Renders the player's lesson lines as list rows, reading every value it needs straight from the
 * owning JjbPlayerBooksActivity: itemList supplies the rows, currentLine picks the highlighted
 * row, and typeface, textSize, the colors, lineDrawable and explainShown set the styling. Each
 * holder is built once per inflated view and kept in its tag, so every per-position setting must
 * be reapplied on each getView call.
 */
package com.dormerel.juniorhelp.textbook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class PlayBookAdapter extends BaseAdapter {

	PlayBookAdapter(JjbPlayerBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// A null itemList gives an empty list rather than an error.
		return activity.itemList == null ? 0 : activity.itemList.size();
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
		PlayBookViewHolder holder = null;
        
		// A holder is created and tagged only when a view is inflated, and a recycled view gets it
		// back from the tag, so lineDrawable is applied once per inflated row.
		if (convertView == null) {
			holder = new PlayBookViewHolder();
			convertView = activity.getLayoutInflater()
					.inflate(R.layout.item_play_book, parent, false);
			convertView.setTag(holder);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_textview);
			holder.explainView = (TextView) convertView.findViewById(R.id.item_textview_explain);
			holder.lineView = (ImageView) convertView.findViewById(R.id.item_unit_line);
			holder.lineView.setBackgroundResource(activity.lineDrawable);
		} else {
			holder = (PlayBookViewHolder) convertView.getTag();
		}

		holder.titleView.setTypeface(activity.typeface);
		holder.titleView.setTextSize(activity.textSize);
		holder.explainView.setTypeface(activity.typeface);
		// The explanation is two units smaller than the title; for example, textSize 17 gives 15.
		holder.explainView.setTextSize(activity.textSize - 2);

		// Only the currentLine row uses selectTextColor, for both title and explanation.
		if (position == activity.currentLine) {
			holder.titleView.setTextColor(activity.selectTextColor);
			holder.explainView.setTextColor(activity.selectTextColor);
		} else {
			holder.titleView.setTextColor(activity.normalTextColor);
			holder.explainView.setTextColor(activity.explainColor);
		}

		// a line is "text__*explanation"
		String subtitle = activity.itemList.get(position);
		// indexOf gives -1 when there is no separator, and then the whole line is the title and
		// the explanation is empty. With "Hello__*Ni hao", index is 5, explain starts at index 8
		// ("Ni hao") and subtitle becomes "Hello".
		int index = subtitle.indexOf("__*");

		String explain = "";
		if (index == -1) {
			explain = "";
		} else {
			explain = subtitle.substring(index + 3, subtitle.length());
			subtitle = subtitle.substring(0, index);
		}

		holder.titleView.setText(subtitle);
		
		// With explainShown off, the explanation view is GONE, so it takes no space, and its old
		// text is left in place.
		if (activity.explainShown){
			holder.explainView.setVisibility(View.VISIBLE);
			holder.explainView.setText(explain);
		}else{
			holder.explainView.setVisibility(View.GONE);
		}

		return convertView;
	}

	final JjbPlayerBooksActivity activity;
	
}
