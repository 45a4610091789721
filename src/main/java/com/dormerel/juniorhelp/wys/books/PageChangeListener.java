/*
 * Reacts to a page swipe by clearing the current list, stopping playback and rebinding to the list
 * view on the newly selected page. The autoPlay flag, set by the settings dialog, decides whether
 * playback starts by itself on the new page.
 */
package com.dormerel.juniorhelp.wys.books;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.dormerel.juniorhelp.R;

final class PageChangeListener implements ViewPager.OnPageChangeListener{

	final WysPlayerBooksActivityNew activity;
	
	private boolean autoPlay;
	
	PageChangeListener(WysPlayerBooksActivityNew activity){
		this.activity = activity;
	}
	
	public void setAutoPlay(boolean flag) {
		autoPlay = flag;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		if(activity.itemList != null)
			activity.itemList.clear();
		if(activity.listAdapter != null)
			activity.listAdapter.notifyDataSetChanged();
		
		activity.stopPlayback();
		activity.listView.setAdapter(null);
		// tabIndex and listView are set to the new page before startPlayback is called.
		activity.tabIndex = position;
		activity.highlightTab(position);
		activity.listView = null;
		activity.listView = (ListView) activity.pageViews.get(position).findViewById(R.id.play_listview_item);
		activity.startPlayback(autoPlay);
	}

}
