/*
 * Fills the unit playlist from the owning activity's line list, drawing each row's title and
 * optional explanation in the activity's current typeface, size and colours, with the current line
 * highlighted. The adapter keeps no data of its own and reads the activity's fields on every bind,
 * so each redraw reflects whatever those fields hold at that moment.
 */
package com.dormerel.juniorhelp.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

// 单元播放列表的Adapter
final class PlayerBooksAdapter extends BaseAdapter {
	final PlayerBooksActivityNew activity;

	PlayerBooksAdapter(PlayerBooksActivityNew pban) {
		activity = pban;
	}

	/**
	 * A null list counts as empty, so getView is never asked for rows while the list is null.
	 */
	public final int getCount() {
		int i;
		if (activity.lineList == null) {
			i = 0;
		} else {
			i = activity.lineList.size();
		}
		return i;
	}

	/**
	 * Rows are not exposed as items: callers always get null here and an id of 0.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		PlayItemHolder holder;
		if (convertView == null) {
			holder = new PlayItemHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_play_book, parent, false);
			convertView.setTag(holder);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_textview);
			holder.explainView = (TextView) convertView.findViewById(R.id.item_textview_explain);
			holder.lineView = (ImageView) convertView.findViewById(R.id.item_unit_line);
			// The divider drawable is set only when a row is first inflated, so a recycled row
			// keeps the drawable it was created with.
			holder.lineView.setBackgroundResource(activity.lineDrawable);
		} else {
			holder = (PlayItemHolder) convertView.getTag();
		}
		holder.titleView.setTypeface(activity.typeface);
		holder.titleView.setTextSize(activity.fontSize);
		holder.explainView.setTypeface(activity.typeface);
		// The explanation is drawn two units smaller than the title, e.g. 12 when fontSize is 14.
		holder.explainView.setTextSize(activity.fontSize - 2);
		if (position == activity.currentLine) {
			holder.titleView.setTextColor(activity.selectTextColor);
			holder.explainView.setTextColor(activity.selectTextColor);
		} else {
			holder.titleView.setTextColor(activity.normalTextColor);
			holder.explainView.setTextColor(activity.explainColor);
		}
		String textValue = activity.lineList.get(position);
		String explainValue;
		// The text is split at the first "__": "Hello__a greeting" gives the title "Hello" and the
		// explanation "a greeting", and text without it gets an empty explanation.
		int separatorIndex = textValue.indexOf("__");
		if (separatorIndex == -1) {
			explainValue = "";
		} else {
			explainValue = textValue.substring(separatorIndex + 2);
			textValue = textValue.substring(0, separatorIndex);
		}
		holder.titleView.setText(textValue);
		// Visibility is set on every bind because a recycled row may come from either state.
		if (activity.explainVisible) {
			holder.explainView.setVisibility(View.VISIBLE);
			holder.explainView.setText(explainValue);
		} else {
			holder.explainView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
