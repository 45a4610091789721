/*
 * Adapter for the player's text list: each entry of activity.texts is split into a title and an
 * explanation, and the row at currentIndex uses the select color. Styling is read from the
 * activity on every bind.
 */
package com.dormerel.juniorhelp.njb.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class PlayBookAdapter extends BaseAdapter {
	final NjbPlayerBookActivity	activity;

	PlayBookAdapter(NjbPlayerBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// A null texts list shows an empty list instead of failing.
		return activity.texts == null ? 0 : activity.texts.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0l;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		BookItemHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new BookItemHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_play_book, parent, false);
			convertView.setTag(viewHolder);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.item_textview);
			viewHolder.explainView = (TextView) convertView
					.findViewById(R.id.item_textview_explain);
			viewHolder.lineView = (ImageView) convertView
					.findViewById(R.id.item_unit_line);
			// The divider drawable is set only when a row is inflated, so recycled rows keep the
			// value from that time.
			viewHolder.lineView.setBackgroundResource(activity.lineDrawable);
		} else {
			viewHolder = (BookItemHolder) convertView.getTag();
		}

		viewHolder.titleView.setTypeface(activity.typeface);
		viewHolder.titleView.setTextSize(activity.fontSize);
		viewHolder.explainView.setTypeface(activity.typeface);
		viewHolder.explainView.setTextSize(activity.fontSize - 2);

		if (position == activity.currentIndex) {
			viewHolder.titleView.setTextColor(activity.selectTextColor);
			viewHolder.explainView.setTextColor(activity.selectTextColor);
		} else {
			viewHolder.titleView.setTextColor(activity.normalTextColor);
			viewHolder.explainView.setTextColor(activity.explainColor);
		}
		String text = activity.texts.get(position);
		String textEnglish = text;
		String textChinese = "";
		// Entries are split at "__*": "Hello__*X" gives the title "Hello" and the explanation "X".
		// Without the marker, the whole text becomes the title and the explanation is empty.
		int separatorIndex = text.indexOf("__*");
		if (separatorIndex != -1) {
			textEnglish = text.substring(0, separatorIndex);
			textChinese = text.substring(separatorIndex + 3);
		}
		viewHolder.titleView.setText(textEnglish);
		// When explainHidden is true the explanation row is shown; otherwise GONE removes it from
		// the layout.
		if (activity.explainHidden) {
			viewHolder.explainView.setVisibility(View.VISIBLE);
			viewHolder.explainView.setText(textChinese);
		} else
			viewHolder.explainView.setVisibility(View.GONE);
		return convertView;
	}
}
