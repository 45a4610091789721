/*
 * Switches the player to another book page when the pager selects it. It empties the current list
 * and stops playback, then points the activity at the new page's list and loads its lines.
 */
package com.dormerel.juniorhelp.rab.books;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.dormerel.juniorhelp.R;

final class BookPageChangeListener implements
		ViewPager.OnPageChangeListener {

	final RabPlayerBooksActivity activity;
	/**
	 * Stays false until setAutoPlay is called; it is passed to loadPage on each page change.
	 */
	private boolean autoPlay;

	BookPageChangeListener(RabPlayerBooksActivity activity1) {
		super();
		activity = activity1;
	}

	public final void onPageScrollStateChanged(int i) {
	}

	public final void onPageScrolled(int i, float f, int j) {
	}

	public final void onPageSelected(int position) {
		if (activity.lineTexts != null) {
			activity.lineTexts.clear();
		}
		if (activity.lineAdapter != null) {
			activity.lineAdapter.notifyDataSetChanged();
		}
		activity.stopPlayback();
		// Detaches the adapter from the old page's list, so this must run before listView is
		// replaced below.
		activity.listView.setAdapter(null);
		activity.currentTab = position;
		activity.highlightTab(position);
		activity.listView = null;
		activity.listView = (ListView) ((View) activity.pageViews.get(position))
				.findViewById(R.id.play_listview_item);
		activity.loadPage(autoPlay);
	}

	public final void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

}
