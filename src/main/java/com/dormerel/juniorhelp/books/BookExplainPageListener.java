/*
 * Keeps the activity's current page and tab highlight in step with the ViewPager. Each page
 * selection records the index and highlights the matching tab; the two scroll callbacks do
 * nothing.
 */
package com.dormerel.juniorhelp.books;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class BookExplainPageListener implements OnPageChangeListener {
	private boolean dragging;
	final BookExplainActivity activity;

	BookExplainPageListener(BookExplainActivity bookexplainActivity) {
		activity=bookexplainActivity;
	}

	public void resetDragging() {
		dragging = false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
			activity.currentPage=position;
			activity.highlightTab(position);

	}

}
