/*
 * Pages through the activity's prebuilt views. Each page object is the view itself: it is added to
 * the pager on instantiate and removed on destroy, so isViewFromObject compares by identity.
 */
package com.dormerel.juniorhelp.rab.books;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class BookPagerAdapter extends PagerAdapter {

	final RabPlayerBooksActivity activity;

	BookPagerAdapter(RabPlayerBooksActivity activity1) {
		super();
		activity = activity1;
	}

	public final void destroyItem(ViewGroup viewgroup, int i, Object obj) {
		viewgroup.removeView((View) obj);
	}

	/**
	 * pageViews must be non-null, and the page count follows its size.
	 */
	public final int getCount() {
		return activity.pageViews.size();
	}

	public final Object instantiateItem(ViewGroup viewgroup, int i) {
		View view = (View) activity.pageViews.get(i);
		viewgroup.addView(view);
		return view;
	}

	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
