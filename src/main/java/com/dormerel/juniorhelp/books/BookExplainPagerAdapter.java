/*
 * Serves the activity's prebuilt page views to a ViewPager, taking the page count and each page
 * straight from pageList and adding or removing each view from the container as the pager asks.
 */
package com.dormerel.juniorhelp.books;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class BookExplainPagerAdapter extends PagerAdapter {
	final BookExplainActivity activity;

	BookExplainPagerAdapter(BookExplainActivity bookexplainactivity) {
		activity=bookexplainactivity;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return activity.pageList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View child=activity.pageList.get(position);
		container.addView(child);
		return child;
	}

	@Override
	public boolean isViewFromObject(View view, Object view2) {
		// The view returned by instantiateItem is itself the page key, so matching is by identity.
		return view2==view;
	}
}
