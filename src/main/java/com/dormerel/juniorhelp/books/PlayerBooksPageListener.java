/*
 * When another page is selected, tears down the current lyric view and loads the new tab. Lines
 * are cleared, playback stops and the old list loses its adapter. The activity's list view is then
 * re-pointed at the new page before loadContent runs with the stored autoPlay flag.
 */
package com.dormerel.juniorhelp.books;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ListView;

import com.dormerel.juniorhelp.R;

final class PlayerBooksPageListener implements OnPageChangeListener {
	final PlayerBooksActivityNew activity;
	private boolean autoPlay;

	PlayerBooksPageListener(PlayerBooksActivityNew playerbooksactivitynew) {
		activity = playerbooksactivitynew;
	}

	/**
	 * Set before a page change to decide whether the newly selected tab starts playing once its
	 * content loads.
	 */
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay=autoPlay;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (activity.lineList != null)
			activity.lineList.clear();
		if (activity.lyricAdapter != null) {
			activity.lyricAdapter.notifyDataSetChanged();
		}
		activity.stopPlayback();
		activity.lyricListView.setAdapter(null);
		activity.tabIndex = position;
		activity.highlightTab(position);

		activity.lyricListView = null;
		activity.lyricListView = (ListView) activity.pageViews.get(activity.tabIndex).findViewById(R.id.play_listview_item);
		activity.loadContent(autoPlay);
	}
}
