/*
 * Switches the player to another lesson page when the pager selects it. The old rows are cleared
 * and the adapter is notified, playback stops and the list view is detached. Then currentTab and
 * the tab highlight are updated, listView is pointed at the new page's list, and loadLesson runs
 * with the autoPlay flag last given to setAutoPlay.
 */
package com.dormerel.juniorhelp.textbook;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.dormerel.juniorhelp.R;

final class PlayerPageChangeListener implements ViewPager.OnPageChangeListener {

	PlayerPageChangeListener(JjbPlayerBooksActivity activity) {
		this.activity = activity;
	}

	public final void setAutoPlay(boolean isAutoPlay) {
		autoPlay = isAutoPlay;
	}

	@Override
	public final void onPageScrollStateChanged(int position) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		if (activity.itemList != null)
			activity.itemList.clear();
		if (activity.lyricAdapter != null)
			activity.lyricAdapter.notifyDataSetChanged();
		activity.stopPlayback();
		activity.listView.setAdapter(null);
		activity.currentTab = position;
		activity.highlightTab(position);
		activity.listView = null;
		activity.listView = (ListView) activity.pageViews.get(position)
				.findViewById(R.id.play_listview_item);
		activity.loadLesson(autoPlay);
	}

	final JjbPlayerBooksActivity activity;
	private boolean autoPlay;
}
