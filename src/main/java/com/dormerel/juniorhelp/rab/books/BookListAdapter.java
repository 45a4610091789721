/*
 * Shows the activity's current lines as list rows. It reads all data and styling from the fields
 * of the activity it is given: font, size, colors, selected index and whether explanations show.
 * getView reuses row views through their holder tag and restyles every row on each call. It also
 * splits each line into a title and an explanation.
 */
package com.dormerel.juniorhelp.rab.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class BookListAdapter extends BaseAdapter {

	final RabPlayerBooksActivity activity;

	BookListAdapter(RabPlayerBooksActivity activity1) {
		super();
		activity = activity1;
	}

	/**
	 * A list that has not been loaded counts as empty.
	 */
	public final int getCount() {
		return activity.lineTexts == null ? 0 : activity.lineTexts.size();
	}

	public final Object getItem(int i) {
		return null;
	}

	public final long getItemId(int i) {
		return 0L;
	}

	public final View getView(int position, View view, ViewGroup viewgroup) {
		BookItemHolder holder;
		if (view == null) {
			holder = new BookItemHolder();
			view = activity.getLayoutInflater().inflate(
					R.layout.item_play_book, viewgroup, false);
			view.setTag(holder);
			holder.titleView = (TextView) view
					.findViewById(R.id.item_textview);
			holder.explainView = (TextView) view
					.findViewById(R.id.item_textview_explain);
			holder.unitLine = (ImageView) view
					.findViewById(R.id.item_unit_line);
			// The divider is set only when a row is inflated, so a later change to dividerRes
			// reaches only new rows.
			holder.unitLine.setBackgroundResource(activity.dividerRes);
		} else {
			holder = (BookItemHolder) view.getTag();
		}
		holder.titleView.setTypeface(activity.typeface);
		holder.titleView.setTextSize(activity.fontSize);
		holder.explainView.setTypeface(activity.typeface);
		// Explanations are drawn two units smaller than titles; with fontSize 17 they get 15.
		holder.explainView.setTextSize(-2 + activity.fontSize);
		if (position == activity.lineIndex) {
			holder.titleView.setTextColor(activity.selectTextColor);
			holder.explainView.setTextColor(activity.selectTextColor);
		} else {
			holder.titleView.setTextColor(activity.normalTextColor);
			holder.explainView.setTextColor(activity.explainColor);
		}
		String line = (String) activity.lineTexts.get(position);
		// Text after the first "__*" is the explanation. For example, "Hello__*greeting" gives the
		// title "Hello" and the explanation "greeting". A line without the marker gets an empty
		// explanation.
		int marker = line.indexOf("__*");
		String explanation;
		if (marker == -1) {
			explanation = "";
		} else {
			explanation = line.substring(marker + 3);
			line = line.substring(0, marker);
		}
		holder.titleView.setText(line);
		if (activity.explainVisible) {
			holder.explainView.setVisibility(View.VISIBLE);
			holder.explainView.setText(explanation);
		} else {
			holder.explainView.setVisibility(View.GONE);
		}
		return view;
	}
}
